package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views of fragment_tile_info: the aurora, weather and darkness texts of the info panel. */
public abstract class TileInfoBinding extends ViewDataBinding {
  public final TextView auroraText;
  public final TextView weatherText;
  public final TextView darknessTitle;
  public final TextView darknessTimeText;
  public final TextView twilightText;

  /**
   * Every text view is supplied by a subclass; any may be null if its id is missing.
   */
  protected TileInfoBinding(DataBindingComponent component, View root, TextView auroraText, TextView weatherText,
      TextView darknessTitle, TextView darknessTimeText, TextView twilightText) {
    // Zero local observable fields: nothing in the info panel is observed.
    super(component, root, 0);
    this.auroraText = auroraText;
    this.weatherText = weatherText;
    this.darknessTitle = darknessTitle;
    this.darknessTimeText = darknessTimeText;
    this.twilightText = twilightText;
  }
}
