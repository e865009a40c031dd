/*
 * Sends preference changes to a static handler on the preferences callbacks type, with the host
 * given at construction, and returns that handler's answer.
 */
package app.ui;

import androidx.preference.Preference;

import com.pa.nightskyapps.AppPreferencesActivity;

/** Public relay for Preference.OnPreferenceChangeListener. */
public final class PreferenceChangeRelay implements Preference.OnPreferenceChangeListener {
    public final AppPreferencesActivity.PreferencesCallbacks host;

    public PreferenceChangeRelay(AppPreferencesActivity.PreferencesCallbacks host) {
        this.host = host;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The preference library stores newValue only when this returns true.
        return AppPreferencesActivity.PreferencesCallbacks.handlePreferenceChange(host, preference, newValue);
    }
}
