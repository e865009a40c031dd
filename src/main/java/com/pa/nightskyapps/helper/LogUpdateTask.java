/*
 * Stateless Runnable that calls LocationWorkScheduler.logUpdate when run.
 */
package com.pa.nightskyapps.helper;

public final class LogUpdateTask implements Runnable {
   @Override
   public final void run() {
      LocationWorkScheduler.logUpdate();
   }
}
