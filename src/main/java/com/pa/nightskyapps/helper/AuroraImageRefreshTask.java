/*
 * Runnable that, when run, calls AuroraImageHelper.loadImages for the helper captured at
 * construction and does nothing else.
 */
package com.pa.nightskyapps.helper;

public final class AuroraImageRefreshTask implements Runnable {
   public final AuroraImageHelper helper;

   public AuroraImageRefreshTask(AuroraImageHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void run() {
      AuroraImageHelper.loadImages(this.helper);
   }
}
