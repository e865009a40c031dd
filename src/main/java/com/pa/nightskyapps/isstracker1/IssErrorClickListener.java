package com.pa.nightskyapps.isstracker1;

import android.view.View;

import com.pa.nightskyapps.isstracker1.IssTrackLocations.LocationCallback;

/**
 * Click handler that passes the stored exception and clicked view to LocationCallback's
 * resolution handler.
 */
public final class IssErrorClickListener implements View.OnClickListener {
   public final LocationCallback handler;
   public final Exception exception;

   public IssErrorClickListener(LocationCallback handler, Exception exception) {
      this.handler = handler;
      this.exception = exception;
   }

   @Override
   public final void onClick(View view) {
      LocationCallback.onResolutionResult(this.handler, this.exception, view);
   }
}
