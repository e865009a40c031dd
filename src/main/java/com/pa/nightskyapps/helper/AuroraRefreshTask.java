/*
 * Runnable that, when run, calls AuroraInfoHelper.loadAuroraInfo for the helper captured at
 * construction and does nothing else.
 */
package com.pa.nightskyapps.helper;

public final class AuroraRefreshTask implements Runnable {
   public final AuroraInfoHelper helper;

   public AuroraRefreshTask(AuroraInfoHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void run() {
      AuroraInfoHelper.loadAuroraInfo(this.helper);
   }
}
