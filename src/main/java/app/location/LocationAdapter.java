/*
 * Function1 that casts its argument to Location and returns whatever
 * LocationFetcher.handleCurrentLocation gives for the stored owner and that location.
 */
package app.location;

import android.location.Location;

import kotlin.jvm.functions.Function1;

public final class LocationAdapter implements Function1 {
    public final LocationFetcher owner;

    public LocationAdapter(LocationFetcher owner) {
        this.owner = owner;
    }

    public final Object invoke(Object p1) {
        return LocationFetcher.handleCurrentLocation(this.owner, (Location)p1);
    }
}
