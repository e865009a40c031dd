package app.ui;

import com.pa.nightskyapps.AppPreferencesActivity;

/** Runs the preferences screen's pending permission request once the current one has finished. */
public final class PendingActionsRunnable implements Runnable {
    public final AppPreferencesActivity.PreferencesCallbacks host;

    /**
     * The host is fixed at construction; every run acts on the same host.
     */
    public PendingActionsRunnable(AppPreferencesActivity.PreferencesCallbacks host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Posted by handleNotificationResult, so the location request starts only after the
        // notification request has come back.
        AppPreferencesActivity.PreferencesCallbacks.runPendingActions(host);
    }
}
