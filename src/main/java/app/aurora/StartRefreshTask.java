/*
 * Posted by SohoImagesFragment.onRefresh; when run, it turns that fragment's refresh spinner on
 * through startRefreshFromTask.
 */
package app.aurora;

 public final class StartRefreshTask implements Runnable {
     public final SohoImagesFragment fragment;

     public StartRefreshTask(SohoImagesFragment sohoImagesFragment) {
         this.fragment = sohoImagesFragment;
     }

     @Override
     public final void run() {
         SohoImagesFragment.startRefreshFromTask(this.fragment);
     }
 }
