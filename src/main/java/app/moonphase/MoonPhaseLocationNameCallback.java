/*
 * Reverse-geocoder listener that forwards both resolved strings, locationText then locationName,
 * with the stored activity to MoonPhaseMainT.invokeShowPermissionIssue, in that argument order.
 */
package app.moonphase;

import com.pa.nightskyapps.helper.ReverseGeocoder;
import com.pa.nightskyapps.moon.MoonPhaseMainT;

public final class MoonPhaseLocationNameCallback implements ReverseGeocoder.LocationNameListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseLocationNameCallback(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationResolved(String locationText, String locationName) {
        MoonPhaseMainT.invokeShowPermissionIssue(this.activity, locationText, locationName);
    }
}
