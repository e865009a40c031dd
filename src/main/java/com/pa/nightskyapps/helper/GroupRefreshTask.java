package com.pa.nightskyapps.helper;

/**
 * Runnable that calls AuroraImageHelper.loadImages on the held helper.
 */
public final class GroupRefreshTask implements Runnable {
   public final AuroraImageHelper helper;

   public GroupRefreshTask(AuroraImageHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void run() {
      AuroraImageHelper.loadImages(this.helper);
   }
}
