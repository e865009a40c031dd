package app.iss;

import com.google.android.gms.maps.model.LatLng;
import com.pa.nightskyapps.isstracker1.MapsActivity_iss;

/**
 * Draws one batch of predicted track points on the activity when run on the UI thread.
 */
public final class MapsTrackDrawRunnable implements Runnable {
    public final MapsActivity_iss activity;
    public final int index;
    public final long[] values;
    public final LatLng[] coordinates;

    /**
     * The arrays are stored by reference, so changing them before run changes what gets drawn.
     */
    public MapsTrackDrawRunnable(MapsActivity_iss activity, int index, long[] values, LatLng[] coordinates) {
        this.activity = activity;
        this.index = index;
        this.values = values;
        this.coordinates = coordinates;
    }

    @Override
    public final void run() {
        // Passes the index and arrays exactly as captured, in constructor order.
        MapsActivity_iss.handleTrackDraw(activity, index, values, coordinates);
    }
}
