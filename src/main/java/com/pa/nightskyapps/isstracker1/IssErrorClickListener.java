package com.pa.nightskyapps.isstracker1;

import android.view.View;

import com.pa.nightskyapps.isstracker1.IssTrackLocations.LocationCallback2;

/**
 * Click handler that passes the stored exception and clicked view to LocationCallback2's
 * resolution handler.
 */
public final class IssErrorClickListener implements View.OnClickListener {
   public final LocationCallback2 handler;
   public final Exception exception;

   public IssErrorClickListener(LocationCallback2 handler, Exception exception) {
      this.handler = handler;
      this.exception = exception;
   }

   @Override
   public final void onClick(View view) {
      LocationCallback2.onResolutionResult(this.handler, this.exception, view);
   }
}
