/*
 * Darkness info listener that holds a widget and an array of names until the result arrives. It
 * then passes the widget, the same array and the DarknessInfo to
 * WeatherWidgetProvider.dispatchDarknessInfo. The array is held by reference, so the caller's
 * later changes to it show through.
 */
package widget.bridge;

import app.event.DarknessInfo;
import com.pa.nightskyapps.helper.DarknessInfoHelper;
import com.pa.nightskyapps.widget.WeatherWidgetProvider;

public final class WeatherWidgetDataCallback implements DarknessInfoHelper.DarknessListener {
    public final WeatherWidgetProvider widget;
    public final String[] names;

    public WeatherWidgetDataCallback(WeatherWidgetProvider widget, String[] names) {
        this.widget = widget;
        this.names = names;
    }

    @Override
    public final void onResult(DarknessInfo info) {
        WeatherWidgetProvider.dispatchDarknessInfo(widget, names, info);
    }
}
