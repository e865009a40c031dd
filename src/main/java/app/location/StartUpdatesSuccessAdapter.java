/*
 * Logs success once requestLocationUpdates has registered; the Void result carries nothing.
 */
package app.location;

import com.google.android.gms.tasks.OnSuccessListener;

public final class StartUpdatesSuccessAdapter implements OnSuccessListener {
    public final void onSuccess(Object result) {
        LocationProvider.logStartUpdatesSuccess((Void)result);
    }
}
