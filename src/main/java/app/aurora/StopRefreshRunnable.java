/*
 * Turns off AuroraFragment's refresh spinner when run; posted after image loads and when offline.
 */
package app.aurora;

public final class StopRefreshRunnable implements Runnable {

  public final AuroraFragment host;

  public StopRefreshRunnable(AuroraFragment host) {
    this.host = host;
  }

  @Override
  public final void run() {
    host.hideRefreshing();
  }
}
