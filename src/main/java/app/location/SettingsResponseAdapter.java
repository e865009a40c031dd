/*
 * Function1 that casts its argument to LocationSettingsResponse and returns the value of
 * LocationFetcher.handleSettingsSuccess called with the owner captured at construction.
 */
package app.location;

import com.google.android.gms.location.LocationSettingsResponse;

import kotlin.jvm.functions.Function1;

public final class SettingsResponseAdapter implements Function1 {
    public final LocationFetcher owner;

    public SettingsResponseAdapter(LocationFetcher owner) {
        this.owner = owner;
    }

    public final Object invoke(Object p1) {
        return LocationFetcher.handleSettingsSuccess(this.owner, (LocationSettingsResponse)p1);
    }
}
