package app.aurora;

import widget.bridge.SeekBarPopup;

/**
 * Passes each value from the seek bar popup on to TileMapFragment.applyMapStyle.
 */
public final class IntCallbackAdapter implements SeekBarPopup.ValueListener {

  public final TileMapFragment host;

  public IntCallbackAdapter(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final void onValueChanged(int value) {
    TileMapFragment.applyMapStyle(host, value);
  }
}
