/*
 * Captures a passes listener and an error message so that running this task later hands that
 * message to the listener's static error handler.
 */
package com.pa.nightskyapps.isstracker1;

import com.pa.nightskyapps.isstracker1.IssTrackLocations.PassesListener;

public final class IssLocationsRunnable implements Runnable {
   public final PassesListener handler;
   public final String message;

   public IssLocationsRunnable(PassesListener handler, String message) {
      this.handler = handler;
      this.message = message;
   }

   @Override
   public final void run() {
      PassesListener.onPassesError(this.handler, this.message);
   }
}
