/*
 * Function1 that casts its argument to Location and returns what
 * LocationFetcher.handleLastLocation yields for the stored owner and that location.
 */
package app.location;

import android.location.Location;

import kotlin.jvm.functions.Function1;

public final class LocationResultAdapter implements Function1 {
    public final LocationFetcher owner;

    public LocationResultAdapter(LocationFetcher owner) {
        this.owner = owner;
    }

    public final Object invoke(Object p1) {
        return LocationFetcher.handleLastLocation(this.owner, (Location)p1);
    }
}
