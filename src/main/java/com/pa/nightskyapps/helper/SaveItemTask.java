/*
 * Runnable that, when run, passes the DarknessInfo and helper captured at construction to
 * DarknessInfoHelper.saveAndNotify; the item is held by reference.
 */
package com.pa.nightskyapps.helper;

import app.event.DarknessInfo;

public final class SaveItemTask implements Runnable {
   public final DarknessInfoHelper helper;
   public final DarknessInfo item;

   public SaveItemTask(DarknessInfoHelper helper, DarknessInfo item) {
      this.helper = helper;
      this.item = item;
   }

   @Override
   public final void run() {
      DarknessInfoHelper.saveAndNotify(this.helper, this.item);
   }
}
