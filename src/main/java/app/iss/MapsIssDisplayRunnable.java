package app.iss;

import com.google.android.gms.maps.model.LatLng;
import com.pa.nightskyapps.isstracker1.MapsActivity_iss;

/**
 * Shows a formatted position and its readouts on the activity when run on the UI thread.
 */
public final class MapsIssDisplayRunnable implements Runnable {
    public final MapsActivity_iss activity;
    public final LatLng latLon;
    public final String altText;
    public final String solarLatText;
    public final String velocityText;
    public final String solarLonText;
    public final String footprintText;
    public final String visibilityText;
    public final String positionText;

    /**
     * All seven texts are Strings, so swapping two still compiles; keep this order the same as
     * handleIssDisplay.
     */
    public MapsIssDisplayRunnable(MapsActivity_iss activity, LatLng latLon, String altText,
                                  String solarLatText, String velocityText, String solarLonText,
                                  String footprintText, String visibilityText, String positionText) {
        this.activity = activity;
        this.latLon = latLon;
        this.altText = altText;
        this.solarLatText = solarLatText;
        this.velocityText = velocityText;
        this.solarLonText = solarLonText;
        this.footprintText = footprintText;
        this.visibilityText = visibilityText;
        this.positionText = positionText;
    }

    @Override
    public final void run() {
        // Passes the values in constructor order; each runnable carries one fixed snapshot of the
        // position.
        MapsActivity_iss.handleIssDisplay(activity, latLon, altText, solarLatText, velocityText,
                solarLonText, footprintText, visibilityText, positionText);
    }
}
