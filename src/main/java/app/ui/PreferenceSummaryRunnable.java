package app.ui;

import com.pa.nightskyapps.AppPreferencesActivity;

/** Passes a changed preference key to the preferences screen, which updates its summary. */
public final class PreferenceSummaryRunnable implements Runnable {
    /**
     * The host and the key are both fixed at construction, so each run passes the same string.
     */
    public final AppPreferencesActivity.PreferencesCallbacks host;
    public final String key;

    /**
     * Built for every change by onSharedPreferenceChanged; the key may be any preference key, and
     * applyText ignores all but two.
     */
    public PreferenceSummaryRunnable(AppPreferencesActivity.PreferencesCallbacks host, String key) {
        this.host = host;
        this.key = key;
    }

    @Override
    public void run() {
        // This runs on whatever thread executes the runnable; the runnable itself does not switch
        // threads.
        AppPreferencesActivity.PreferencesCallbacks.applyText(host, key);
    }
}
