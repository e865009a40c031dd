/*
 * Closes a progress dialog through LoadCallback.dismissDialog when run; LoadCallback.onError posts
 * it with runOnUiThread.
 */
package app.aurora;

import android.app.ProgressDialog;

public final class DismissDialogRunnable implements Runnable {

    public final ProgressDialog dialog;

    public DismissDialogRunnable(ProgressDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void run() {
      LoadCallback.dismissDialog(dialog);
    }
  }
