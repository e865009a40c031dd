/*
 * Runs PlaceResultListener.showToastBridge for the held listener, so the toast can be posted and
 * shown later.
 */
package app.aurora;

import app.aurora.TileMapFragment.PlaceResultListener;

public final class PlaceToastRunnable implements Runnable {

  public final PlaceResultListener host;

  public PlaceToastRunnable(PlaceResultListener host) {
    this.host = host;
  }

  @Override
  public final void run() {
    PlaceResultListener.showToastBridge(host);
  }
}
