/*
 * Turns on AuroraFragment's refresh spinner when run; onRefresh posts it on the refresh layout.
 */
package app.aurora;

public final class ShowRefreshRunnable implements Runnable {

  public final AuroraFragment host;

  public ShowRefreshRunnable(AuroraFragment host) {
    this.host = host;
  }

  @Override
  public final void run() {
    host.showRefreshing();
  }
}
