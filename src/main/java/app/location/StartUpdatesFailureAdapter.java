/*
 * Routes a failed requestLocationUpdates call back to its LocationProvider, which sends the
 * message, prefixed with "startLocationUpdates:", to listener.onErrorMessage.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class StartUpdatesFailureAdapter implements OnFailureListener {
    public final LocationProvider provider;

    public StartUpdatesFailureAdapter(LocationProvider provider) {
        this.provider = provider;
    }

    public final void onFailure(Exception error) {
        LocationProvider.handleStartUpdatesFailure(this.provider, error);
    }
}
