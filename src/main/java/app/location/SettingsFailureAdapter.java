/*
 * Failure listener for the settings check started in LocationProvider.checkLocationSettings; it
 * routes the exception to that provider, which reports it through listener.onError.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class SettingsFailureAdapter implements OnFailureListener {
    public final LocationProvider provider;

    public SettingsFailureAdapter(LocationProvider provider) {
        this.provider = provider;
    }

    public final void onFailure(Exception error) {
        LocationProvider.handleSettingsFailure(this.provider, error);
    }
}
