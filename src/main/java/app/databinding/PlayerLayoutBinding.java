package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Views of fragment_simple_aurora: the forecast image, its countdown text and the animation controls. */
public abstract class PlayerLayoutBinding extends ViewDataBinding {
  public final SwipeRefreshLayout refreshLayout;
  public final ImageView coverImage;
  public final TextView infoText;
  public final Button playButton;
  public final ToggleButton muteToggle;
  public final SeekBar seekBar;

  /**
   * Every view is found by the subclass; any may be null if its id is missing from the inflated
   * layout.
   */
  protected PlayerLayoutBinding(DataBindingComponent component, View root, SwipeRefreshLayout refreshLayout,
      ImageView coverImage, TextView infoText, Button playButton, ToggleButton muteToggle, SeekBar seekBar) {
    // Zero local observable fields: nothing here is observed, so onFieldChange in the
    // implementation returns false.
    super(component, root, 0);
    this.refreshLayout = refreshLayout;
    this.coverImage = coverImage;
    this.infoText = infoText;
    this.playButton = playButton;
    this.muteToggle = muteToggle;
    this.seekBar = seekBar;
  }
}
