/*
 * Receives the animation-frame load for AuroraFragment. On success it stores the frames in the
 * fragment and passes the dialog to loadResult, which shows them. On error it only closes the
 * dialog.
 */
package app.aurora;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.util.ArrayList;

import app.event.NamedBitmap;

import com.pa.nightskyapps.network.LoopImageLoader;

  class LoadCallback implements LoopImageLoader.LoopImageCallback {

    private final AuroraFragment host;
    private final ProgressDialog dialog;

    LoadCallback(AuroraFragment host, ProgressDialog dialog) {
      this.host = host;
      this.dialog = dialog;
    }

    /**
     * Static entry used by DismissDialogRunnable.
     */
    public static void dismissDialog(ProgressDialog dialog) {
      LoadCallback.hideDialog(dialog);
    }

    private static void hideDialog(ProgressDialog dialog) {
      dialog.dismiss();
    }

    @Override
    public void onImages(ArrayList<NamedBitmap> urls) {

      try {
        // Frames are stored before loadResult so that showLoadResult finds them. An exception here
        // is logged and leaves the dialog open.
        host.images = urls;
        host.loadResult(dialog);
      } catch (Exception e) {
        Log.e("SimpleAurFRag1", "onImageLoaded" + e.getLocalizedMessage());
      }
    }

    @Override
    public void onError(String errorMessage) {
      // Closes the dialog on the UI thread; a detached fragment has no activity, whose end took the
      // dialog's window with it.
      Activity activity = host.getActivity();
      if (activity != null) activity.runOnUiThread(new DismissDialogRunnable(dialog));
      Log.e("SimpleAurFRag1", "onError" + errorMessage);
    }
  }
