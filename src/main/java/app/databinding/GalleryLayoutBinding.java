package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Views of fragment_soho_images: six still SOHO images and a footer text. */
public abstract class GalleryLayoutBinding extends ViewDataBinding {
  public final SwipeRefreshLayout refreshLayout;
  public final ImageView imageOne;
  public final ImageView imageTwo;
  public final ImageView imageThree;
  public final ImageView imageFour;
  public final ImageView imageFive;
  public final ImageView imageSix;
  public final TextView footerText;

  /**
   * Every view is found by the subclass; any may be null if its id is missing from the inflated
   * layout.
   */
  protected GalleryLayoutBinding(DataBindingComponent component, View root, SwipeRefreshLayout refreshLayout,
      ImageView imageOne, ImageView imageTwo, ImageView imageThree, ImageView imageFour, ImageView imageFive,
      ImageView imageSix, TextView footerText) {
    // Zero local observable fields: nothing here is observed, so onFieldChange in the
    // implementation always returns false.
    super(component, root, 0);
    this.refreshLayout = refreshLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.imageFive = imageFive;
    this.imageSix = imageSix;
    this.footerText = footerText;
  }
}
