/*
 * Rewrites a TileInfoFragment's twilight text once per second, from the stored start and end
 * times, through the fragment's InfoHelper. Each run reposts itself on the fragment's handler
 * after 1000 ms. If an exception occurs while the fragment is added, the error is shown through
 * ErrorRunnable on the UI thread and ticking continues. If the fragment is no longer added, the
 * loop stops.
 */
package app.aurora;

import android.util.Log;

 class TwilightUpdateRunnable implements Runnable {
     final TileInfoFragment fragment;

     TwilightUpdateRunnable(TileInfoFragment fragment) {
         this.fragment = fragment;
     }

     @Override
     public void run() {
         try {
             // requireActivity throws rather than returning null when detached, so a detached
             // fragment lands in the catch, where the else branch returns without reposting.
             if (this.fragment.requireActivity() != null) {
                 if (this.fragment.isAdded()) {
                     // Both times must be non-zero; otherwise the text is left alone, but the tick
                     // is still reposted.
                     if (TileInfoFragment.getEndTime(this.fragment) != 0) {
                         if (TileInfoFragment.getStartTime(this.fragment) != 0) {
                             TileInfoFragment.getBinding(this.fragment).twilightText.setText(TileInfoFragment.getTwilightCalculator(this.fragment).getDarknessDuration(TileInfoFragment.getStartTime(this.fragment), TileInfoFragment.getEndTime(this.fragment)));
                         }
                     }
                 }
             }
         } catch (Exception e) {
             Log.i("TileInfoFragment1", "twilight_update_runnable:error" + e);
             if (this.fragment.isAdded() && this.fragment.requireActivity() != null) {
                 this.fragment.requireActivity().runOnUiThread(new ErrorRunnable(this, e));
             } else {
                 Log.i("TileInfoFragment1", "twilight_update_runnable:error:123" + e);
                 if (TileInfoFragment.getHandler(this.fragment) != null) {
                     TileInfoFragment.getHandler(this.fragment).removeMessages(0);
                 }
                 // the fragment is gone, stop rescheduling
                 return;
             }
         }
         // Reposting this same instance lets the fragment's removeCallbacks cancel the loop.
         TileInfoFragment.getHandler(this.fragment).postDelayed(this, 1000L);
     }

     public static void reportError(TwilightUpdateRunnable twilightUpdateRunnable, Exception exception) {
         twilightUpdateRunnable.showError(exception);
     }

     private void showError(Exception exception) {
         TileInfoFragment.getBinding(this.fragment).twilightText.setText("Error:" + exception.getLocalizedMessage());
     }
 }
