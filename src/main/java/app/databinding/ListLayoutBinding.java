package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Views of activity_auroracams: the aurora-cams grid with its loading overlay and empty text. */
public abstract class ListLayoutBinding extends ViewDataBinding {
  public final Toolbar toolbar;
  public final SwipeRefreshLayout refreshLayout;
  public final RecyclerView recyclerView;
  public final View container;
  public final ContentLoadingProgressBar loadingIndicator;
  public final TextView emptyText;

  /**
   * container is a plain View, so the layout may change its widget type without touching this
   * class; any view may be null.
   */
  protected ListLayoutBinding(DataBindingComponent component, View root, Toolbar toolbar,
      SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, View container,
      ContentLoadingProgressBar loadingIndicator, TextView emptyText) {
    // Zero local observable fields: nothing here is observed, so onFieldChange in the
    // implementation returns false.
    super(component, root, 0);
    this.toolbar = toolbar;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.container = container;
    this.loadingIndicator = loadingIndicator;
    this.emptyText = emptyText;
  }
}
