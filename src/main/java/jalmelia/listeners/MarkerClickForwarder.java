/*
 * Marker click listener that returns JalmeLiaActivityT.onMarkerClick for the captured activity and
 * clicked marker; a true return consumes the click, so the map skips its default marker handling.
 */
package jalmelia.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class MarkerClickForwarder implements GoogleMap.OnMarkerClickListener {
    public final JalmeLiaActivityT activity;

    public MarkerClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {

        return JalmeLiaActivityT.onMarkerClick(this.activity, marker);

    }
}
