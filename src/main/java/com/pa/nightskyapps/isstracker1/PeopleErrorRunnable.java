/*
 * Captures a people listener and a message; when run, the listener shows its error state on the
 * people screen for that message.
 */
package com.pa.nightskyapps.isstracker1;

public final class PeopleErrorRunnable implements Runnable {
   public final PeopleInSpaceListener handler;
   public final String message;

   public PeopleErrorRunnable(PeopleInSpaceListener handler, String message) {
      this.handler = handler;
      this.message = message;
   }

   @Override
   public final void run() {
      PeopleInSpaceListener.showErrorOnUi(this.handler, this.message);
   }
}
