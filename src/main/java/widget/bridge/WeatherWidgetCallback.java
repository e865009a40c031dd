/*
 * Location result callback that hands each location, together with the WeatherWidgetProvider given
 * at construction, to the static WeatherWidgetProvider.dispatchLocation method.
 */
package widget.bridge;

import app.event.MyLocation;
import com.pa.nightskyapps.widget.WeatherWidgetProvider;

public final class WeatherWidgetCallback implements com.pa.nightskyapps.widget.RoomLocationProvider.LocationResultCallback {
    public final WeatherWidgetProvider widget;

    public WeatherWidgetCallback(WeatherWidgetProvider widget) {
        this.widget = widget;
    }

    @Override
    public final void onLocation(MyLocation location) {
        WeatherWidgetProvider.dispatchLocation(widget, location);
    }
}
