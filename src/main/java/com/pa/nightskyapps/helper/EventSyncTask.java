package com.pa.nightskyapps.helper;

/**
 * Runnable that calls AuroraInfoHelper.loadAuroraInfo on the held helper.
 */
public final class EventSyncTask implements Runnable {
   public final AuroraInfoHelper helper;

   public EventSyncTask(AuroraInfoHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void run() {
      AuroraInfoHelper.loadAuroraInfo(this.helper);
   }
}
