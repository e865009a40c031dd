package app.aurora;

import app.aurora.TileMapFragment.PlaceResultListener;

/**
 * Runnable that runs PlaceResultListener.showToastBridge on the captured host.
 */
public final class RunnableTask implements Runnable {

  public final PlaceResultListener host;

  public RunnableTask(PlaceResultListener host) {
    this.host = host;
  }

  @Override
  public final void run() {
    PlaceResultListener.showToastBridge(host);
  }
}
