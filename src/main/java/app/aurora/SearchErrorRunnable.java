/*
 * When run, calls TileMapFragment.showSearchErrorFrom with the held fragment and message text.
 */
package app.aurora;

public final class SearchErrorRunnable implements Runnable {

  public final TileMapFragment host;
  public final String text;

  public SearchErrorRunnable(TileMapFragment host, String text) {
    this.host = host;
    this.text = text;
  }

  @Override
  public final void run() {
    TileMapFragment.showSearchErrorFrom(host, text);
  }
}
