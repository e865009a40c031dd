/*
 * Defers TileMapFragment.loadSelectedLocation with the held fragment and ItemDao result until run,
 * so the call can be posted.
 */
package app.aurora;

import app.aurora2.ItemDao;

public final class LoadSelectedLocationRunnable implements Runnable {

  public final TileMapFragment host;
  public final ItemDao result;

  public LoadSelectedLocationRunnable(TileMapFragment host, ItemDao result) {
    this.host = host;
    this.result = result;
  }

  @Override
  public final void run() {
    TileMapFragment.loadSelectedLocation(host, result);
  }
}
