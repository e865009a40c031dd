/*
 * Success listener for LocationProvider.checkLocationSettings: casts the untyped result to
 * LocationSettingsResponse and hands it to the provider, which logs it and calls
 * listener.onSettingsMet.
 */
package app.location;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

public final class SettingsSuccessAdapter implements OnSuccessListener {
    public final LocationProvider provider;

    public SettingsSuccessAdapter(LocationProvider provider) {
        this.provider = provider;
    }

    public final void onSuccess(Object result) {
        LocationProvider.handleSettingsSuccess(this.provider, (LocationSettingsResponse)result);
    }
}
