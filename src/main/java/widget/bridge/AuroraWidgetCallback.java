/*
 * Location result callback that hands each location, together with the AuroraWidgetProvider given
 * at construction, to the static AuroraWidgetProvider.dispatchLocation method.
 */
package widget.bridge;

import app.event.MyLocation;
import com.pa.nightskyapps.widget.AuroraWidgetProvider;

public final class AuroraWidgetCallback implements com.pa.nightskyapps.widget.RoomLocationProvider.LocationResultCallback {
    public final AuroraWidgetProvider widget;

    public AuroraWidgetCallback(AuroraWidgetProvider widget) {
        this.widget = widget;
    }

    @Override
    public final void onLocation(MyLocation location) {
        AuroraWidgetProvider.dispatchLocation(widget, location);
    }
}
