/*
 * Reverse-geocoding listener that holds a widget, a location and its AuroraInfo until the place
 * name is known. When onLocationResolved fires, it passes the three stored values plus the
 * resolved name and address to AuroraWidgetProvider.dispatchResponse in a single call.
 */
package widget.bridge;

import app.event.AuroraInfo;
import app.event.MyLocation;
import com.pa.nightskyapps.helper.ReverseGeocoder;
import com.pa.nightskyapps.widget.AuroraWidgetProvider;

public final class AuroraWidgetDetailsCallback implements ReverseGeocoder.LocationNameListener {
    public final AuroraWidgetProvider widget;
    public final MyLocation location;
    public final AuroraInfo info;

    public AuroraWidgetDetailsCallback(AuroraWidgetProvider widget, MyLocation location, AuroraInfo info) {
        this.widget = widget;
        this.location = location;
        this.info = info;
    }

    @Override
    public final void onLocationResolved(String name, String address) {
        AuroraWidgetProvider.dispatchResponse(widget, location, info, name, address);
    }
}
