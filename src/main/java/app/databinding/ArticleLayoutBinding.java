package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Views of fragment_soho_gif: six web views for the animated SOHO images and a footer text. */
public abstract class ArticleLayoutBinding extends ViewDataBinding {
  public final SwipeRefreshLayout refreshLayout;
  public final WebView notesWebView;
  public final WebView extraWebView;
  public final WebView footerWebView;
  public final WebView summaryWebView;
  public final WebView contentWebView;
  public final WebView imageWebView;
  public final TextView footerText;

  /**
   * Every view is found by the subclass; any may be null if its id is missing from the inflated
   * layout.
   */
  protected ArticleLayoutBinding(DataBindingComponent component, View root, SwipeRefreshLayout refreshLayout,
      WebView notesWebView, WebView extraWebView, WebView footerWebView, WebView summaryWebView,
      WebView contentWebView, WebView imageWebView, TextView footerText) {
    // Zero local observable fields: nothing here is observed, which matches onFieldChange always
    // returning false in the implementation.
    super(component, root, 0);
    this.refreshLayout = refreshLayout;
    this.notesWebView = notesWebView;
    this.extraWebView = extraWebView;
    this.footerWebView = footerWebView;
    this.summaryWebView = summaryWebView;
    this.contentWebView = contentWebView;
    this.imageWebView = imageWebView;
    this.footerText = footerText;
  }
}
