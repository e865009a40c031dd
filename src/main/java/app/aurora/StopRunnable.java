/*
 * When run, calls SohoGifFragment.stopRefreshFromTask with the held fragment, so the call can be
 * posted.
 */
package app.aurora;

public final class StopRunnable implements Runnable {

  public final SohoGifFragment host;

  public StopRunnable(SohoGifFragment host) {
    this.host = host;
  }

  @Override
  public final void run() {
    SohoGifFragment.stopRefreshFromTask(host);
  }
}
