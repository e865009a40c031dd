/*
 * Runnable that passes the AuroraInfo and helper captured at construction to
 * AuroraInfoHelper.saveAuroraInfo when run; the item is held by reference, not copied.
 */
package com.pa.nightskyapps.helper;

import app.event.AuroraInfo;

public final class AuroraItemTask implements Runnable {
   public final AuroraInfoHelper helper;
   public final AuroraInfo item;

   public AuroraItemTask(AuroraInfoHelper helper, AuroraInfo item) {
      this.helper = helper;
      this.item = item;
   }

   @Override
   public final void run() {
      AuroraInfoHelper.saveAuroraInfo(this.helper, this.item);
   }
}
