package app.ui;

import com.pa.nightskyapps.AppPreferencesActivity;

/** Public activity-side runnable wrapper. */
public final class ActivityTaskRunnable implements Runnable {
    public final AppPreferencesActivity.PreferencesCallbacks host;

    /**
     * The host is fixed at construction; every run acts on the same host.
     */
    public ActivityTaskRunnable(AppPreferencesActivity.PreferencesCallbacks host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppPreferencesActivity.PreferencesCallbacks.runPendingActions(host);
    }
}
