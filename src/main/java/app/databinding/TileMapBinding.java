package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views of fragment_tile_map_t: the map's control buttons, legend, location hint and search progress. */
public abstract class TileMapBinding extends ViewDataBinding {
  public final Button rateButton;
  public final Button auroraButton;
  public final Button mapTypeButton;
  public final Button opacityButton;
  public final ImageButton legendButton;
  public final ImageButton cloudCoverButton;
  public final ImageButton trackingButton;
  public final LinearLayout legendLayout;
  public final TextView locationHint;
  /**
   * A plain holder for the included row, not a ViewDataBinding, so it has no bindings of its own
   * to run.
   */
  public final SearchProgressBinding searchProgress;

  /**
   * Every view is supplied by a subclass; any may be null if its id is missing from the layout.
   */
  protected TileMapBinding(DataBindingComponent component, View root, Button rateButton, Button auroraButton,
      Button mapTypeButton, Button opacityButton, ImageButton legendButton, ImageButton cloudCoverButton,
      ImageButton trackingButton, LinearLayout legendLayout, TextView locationHint,
      SearchProgressBinding searchProgress) {
    // Zero local observable fields: none of the map controls is observed.
    super(component, root, 0);
    this.rateButton = rateButton;
    this.auroraButton = auroraButton;
    this.mapTypeButton = mapTypeButton;
    this.opacityButton = opacityButton;
    this.legendButton = legendButton;
    this.cloudCoverButton = cloudCoverButton;
    this.trackingButton = trackingButton;
    this.legendLayout = legendLayout;
    this.locationHint = locationHint;
    this.searchProgress = searchProgress;
  }
}
