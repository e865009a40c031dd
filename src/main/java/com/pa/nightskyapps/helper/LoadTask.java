/*
 * Runnable that, when run, calls DarknessInfoHelper.checkCacheAndFetch for the helper captured at
 * construction.
 */
package com.pa.nightskyapps.helper;

public final class LoadTask implements Runnable {
   public final DarknessInfoHelper helper;

   public LoadTask(DarknessInfoHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void run() {
      DarknessInfoHelper.checkCacheAndFetch(this.helper);
   }
}
