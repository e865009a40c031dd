package app.aurora;

import widget.bridge.SeekBarPopup;

/**
 * Passes each value from the seek bar popup on to TileMapFragment.applyOverlayOpacity.
 */
public final class OpacityValueListener implements SeekBarPopup.ValueListener {

  public final TileMapFragment host;

  public OpacityValueListener(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final void onValueChanged(int value) {
    // Called on each change of the popup's value, which is passed through unchanged.
    TileMapFragment.applyOverlayOpacity(host, value);
  }
}
