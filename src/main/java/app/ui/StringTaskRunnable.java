package app.ui;

import com.pa.nightskyapps.AppPreferencesActivity;

/** Public runnable wrapper that passes a string to the preferences callbacks. */
public final class StringTaskRunnable implements Runnable {
    /**
     * The host and the text are both fixed at construction, so each run passes the same string.
     */
    public final AppPreferencesActivity.PreferencesCallbacks host;
    public final String text;

    public StringTaskRunnable(AppPreferencesActivity.PreferencesCallbacks host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public void run() {
        // This runs on whatever thread executes the runnable; the runnable itself does not switch
        // threads.
        AppPreferencesActivity.PreferencesCallbacks.applyText(host, text);
    }
}
