/*
 * Posted by SohoImagesFragment.loadImages, 3000 ms later when online or at once when offline; run
 * turns the spinner off through stopRefreshFromTask.
 */
package app.aurora;

 public final class StopRefreshTask implements Runnable {
     public final SohoImagesFragment fragment;

     public StopRefreshTask(SohoImagesFragment sohoImagesFragment) {
         this.fragment = sohoImagesFragment;
     }

     @Override
     public final void run() {
         SohoImagesFragment.stopRefreshFromTask(this.fragment);
     }
 }
