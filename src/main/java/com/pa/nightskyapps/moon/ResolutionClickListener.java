/*
 * A click listener that holds a LocationCallbackHandler and the error it received. A tap passes
 * both, with the clicked view, to LocationCallbackHandler to start the resolution.
 */
package com.pa.nightskyapps.moon;

import android.view.View;

public final class ResolutionClickListener implements View.OnClickListener {
    public final LocationCallbackHandler handler;
    public final Exception exception;

    public ResolutionClickListener(LocationCallbackHandler handler, Exception exception) {
        this.handler = handler;
        this.exception = exception;
    }

    @Override
    public final void onClick(View view) {
        LocationCallbackHandler.invokeStartResolution(this.handler, this.exception, view);
    }
}
