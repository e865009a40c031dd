/*
 * Routes a failed current-location request to LocationProvider, which only logs the exception's
 * message.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class CurrentLocationFailureAdapter implements OnFailureListener {
    public final void onFailure(Exception error) {
        LocationProvider.logCurrentLocationFailure(error);
    }
}
