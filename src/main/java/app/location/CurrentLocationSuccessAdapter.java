/*
 * Bridges a current-location task's success to its LocationProvider: the raw listener receives
 * Object, which is cast to Location and may be null.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

public final class CurrentLocationSuccessAdapter implements OnSuccessListener {
    public final LocationProvider provider;

    public CurrentLocationSuccessAdapter(LocationProvider provider) {
        this.provider = provider;
    }

    public final void onSuccess(Object result) {
        LocationProvider.handleCurrentLocation(this.provider, (Location)result);
    }
}
