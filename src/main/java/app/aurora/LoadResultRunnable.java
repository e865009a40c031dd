/*
 * Wraps showLoadResult so that AuroraFragment.loadResult can post it with runOnUiThread; it shows
 * the frames and closes the dialog.
 */
package app.aurora;

import android.app.ProgressDialog;

public final class LoadResultRunnable implements Runnable {

  public final AuroraFragment host;
  public final ProgressDialog dialog;

  public LoadResultRunnable(AuroraFragment host, ProgressDialog dialog) {
    this.host = host;
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    host.showLoadResult(dialog);
  }
}
