/*
 * Runnable that, when run, hands the helper and image list captured at construction to
 * AuroraApiHandler.saveImages, so that call can be queued like any other Runnable.
 */
package com.pa.nightskyapps.helper;

import com.pa.nightskyapps.helper.AuroraImageHelper.AuroraApiHandler;

import java.util.ArrayList;

public final class AuroraImageItemsTask implements Runnable {
   public final AuroraImageHelper helper;
   public final ArrayList items;

   public AuroraImageItemsTask(AuroraImageHelper helper, ArrayList items) {
      this.helper = helper;
      this.items = items;
   }

   @Override
   public final void run() {
      AuroraApiHandler.saveImages(this.helper, this.items);
   }
}
