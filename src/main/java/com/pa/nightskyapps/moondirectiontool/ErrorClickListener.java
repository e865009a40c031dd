package com.pa.nightskyapps.moondirectiontool;

import android.view.View;

/**
 * ErrorClickListener implements View.OnClickListener and passes the click, together with the
 * error it was created for, to LocationSettingsListener.bridgeResolve(LocationSettingsListener, Exception, View).
 */
public final class ErrorClickListener implements View.OnClickListener {

    public final LocationSettingsListener listener;
    public final Exception error;

    /**
     * Keeps the listener and the error together so a later click still resolves the exact
     * exception this listener was created for.
     */
    public ErrorClickListener(LocationSettingsListener listener, Exception error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        LocationSettingsListener.bridgeResolve(listener, error, v);
    }
}
