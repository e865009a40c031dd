/*
 * When run, calls SohoGifFragment.startRefreshFromTask with the held fragment, so the call can be
 * posted.
 */
package app.aurora;

public final class StartRunnable implements Runnable {

  public final SohoGifFragment host;

  public StartRunnable(SohoGifFragment host) {
    this.host = host;
  }

  @Override
  public final void run() {
    SohoGifFragment.startRefreshFromTask(host);
  }
}
