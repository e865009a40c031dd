/*
 * Forwards a failed last-location lookup to LocationProvider, which just logs its message.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class LastLocationFailureAdapter implements OnFailureListener {
    public final void onFailure(Exception error) {
        LocationProvider.logLastBestLocationFailure(error);
    }
}
