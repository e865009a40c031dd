/*
 * Runnable that captures an activity and a LatLng at construction and, when run, passes both to
 * JalmeLiaActivityT.onLocationSelected, so the coordinates survive until the deferred call.
 */
package jalmelia.listeners;

import com.google.android.gms.maps.model.LatLng;
import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class LatLngRunnable implements Runnable {
    public final JalmeLiaActivityT activity;
    public final LatLng latLng;

    public LatLngRunnable(JalmeLiaActivityT activity, LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    public final void run() {

        JalmeLiaActivityT.onLocationSelected(this.activity, this.latLng);

    }
}
