/*
 * Passes the location permission launcher's result, cast to a Map, to a static handler along with
 * the preferences host captured at construction.
 */
package app.ui;

import androidx.activity.result.ActivityResultCallback;

import com.pa.nightskyapps.AppPreferencesActivity;

import java.util.Map;

/** Passes the result of the location permission request to the preferences screen. */
public final class LocationPermissionRelay implements ActivityResultCallback {
    public final AppPreferencesActivity.PreferencesCallbacks host;

    public LocationPermissionRelay(AppPreferencesActivity.PreferencesCallbacks host) {
        this.host = host;
    }

    @Override
    public void onActivityResult(Object value) {
        // A value that is not a Map fails this cast with ClassCastException.
        AppPreferencesActivity.PreferencesCallbacks.handleLocationResult(host, (Map) value);
    }
}
