/*
 * Carries a TwilightUpdateRunnable and the exception it caught. That runnable posts this task to
 * the UI thread, and run passes both on to reportError, which writes the message into the twilight
 * text.
 */
package app.aurora;

 public final class ErrorRunnable implements Runnable {
     public final TwilightUpdateRunnable task;

     public final Exception exception;

     public ErrorRunnable(TwilightUpdateRunnable twilightUpdateRunnable, Exception exc) {
         this.task = twilightUpdateRunnable;
         this.exception = exc;
     }

     @Override
     public final void run() {
         TwilightUpdateRunnable.reportError(this.task, this.exception);
     }
 }
