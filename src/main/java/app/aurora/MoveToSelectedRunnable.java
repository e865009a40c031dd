/*
 * When run, calls TileMapFragment.gotoSelected with the held fragment and the index fixed at
 * construction.
 */
package app.aurora;

public final class MoveToSelectedRunnable implements Runnable {

  public final TileMapFragment host;
  public final int index;

  public MoveToSelectedRunnable(TileMapFragment host, int index) {
    this.host = host;
    this.index = index;
  }

  @Override
  public final void run() {
    TileMapFragment.gotoSelected(host, index);
  }
}
