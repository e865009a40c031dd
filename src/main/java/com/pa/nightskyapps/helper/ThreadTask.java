package com.pa.nightskyapps.helper;

/**
 * Runnable that calls LocationWorkScheduler.logUpdate.
 */
public final class ThreadTask implements Runnable {
   @Override
   public final void run() {
      LocationWorkScheduler.logUpdate();
   }
}
