/*
 * Broadcasts update intents to the aurora, weather and space image home screen widgets, but only
 * to a widget type that has at least one instance placed. notifyError sends an error action with
 * the message to the aurora and weather widgets. notifyLocation sends a found_location action with
 * coordinates and name to those two, then a manual_change to the space image widget. A null
 * argument to either public method turns the aurora and weather broadcasts into manual_change
 * instead. Each intent names its provider class explicitly, so only that receiver gets it.
 */
package widget.bridge;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.event.MyLocation;
import com.pa.nightskyapps.widget.AuroraWidgetProvider;
import com.pa.nightskyapps.widget.SpaceImageWidgetT;
import com.pa.nightskyapps.widget.WeatherWidgetProvider;

public class WidgetUpdater {

    private final Context context;
    /**
     * Log tag used for every log line written by this class.
     */
    private final String tag = "UpdateWidget1";

    public WidgetUpdater(Context context) {
        this.context = context;
    }

    /**
     * Sends an error message to the weather widget, or a manual refresh when there is none
     * @param err error message, or null
     */
    private void updateWeatherWidget(String err) {

        // Looks up placed WeatherWidgetProvider instances; if there are none, nothing is sent and
        // the error is dropped without notice.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
        int[] widgetIds = manager.getAppWidgetIds(componentName);

        // A null result and an empty result are both treated as no widgets placed.
        if (widgetIds != null && widgetIds.length > 0) {
            Log.e(tag, "updateWeatherWidget:if");
            // Explicit intent, so it goes only to WeatherWidgetProvider and no other receiver.
            Intent intent = new Intent(context, WeatherWidgetProvider.class);
            // Example: err "No network" gives action error with extra error="No network", while
            // null gives action manual_change with no extras.
            if (err != null) {
                intent.setAction("error");
                intent.putExtra("error", err);

            } else {
                intent.setAction("manual_change");
            }
            // The broadcast is asynchronous, so this returns before the provider handles the
            // intent.
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sends Intent to update weather widget with location info
     * @param location location to send, or null for a manual refresh
     */
    private void updateWeatherWidgetLocation(MyLocation location) {

        // Same placed-widget check as updateWeatherWidget; with no weather widget placed, the
        // location is not sent.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
        int[] widgetIds = manager.getAppWidgetIds(componentName);

        if (widgetIds != null && widgetIds.length > 0) {
            Log.e(tag, "updateWeatherWidget:if");
            Intent intent = new Intent(context, WeatherWidgetProvider.class);
            // Example: a location named Home gives action found_location with extras latitude,
            // longitude and locName="Home"; null gives manual_change with no extras.
            if (location != null){
                intent.setAction("found_location");
                intent.putExtra("latitude", location.getLatitude());
                intent.putExtra("longitude", location.getLongitude());
                intent.putExtra("locName", location.getName());
            } else {
                intent.setAction("manual_change");
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sends an error message to the aurora widget, or a manual refresh when there is none
     * @param err error message, or null
     */
    private void updateAuroraWidget(String err) {

        // Same pattern as updateWeatherWidget, but checks placed AuroraWidgetProvider instances
        // and targets that class.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, AuroraWidgetProvider.class);
        int[] widgetIds = manager.getAppWidgetIds(componentName);

        if (widgetIds != null && widgetIds.length > 0) {
            Log.e(tag, "updateAuroraWidget:if");
            Intent intent = new Intent(context, AuroraWidgetProvider.class);

            // A non-null message becomes action error with the message in extra "error"; null
            // becomes manual_change.
            if (err != null) {
                intent.setAction("error");
                intent.putExtra("error", err);

            } else {
                intent.setAction("manual_change");
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sends Intent to update aurora widget with location info
     * @param location location to send, or null for a manual refresh
     */
    private void updateAuroraWidgetLocation(MyLocation location) {

        // With no aurora widget placed, the location is discarded and no broadcast is made.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, AuroraWidgetProvider.class);
        int[] widgetIds = manager.getAppWidgetIds(componentName);

        if (widgetIds != null && widgetIds.length > 0) {
            Log.e(tag, "updateAuroraWidget:if");
            Intent intent = new Intent(context, AuroraWidgetProvider.class);
            // Same extras as the weather version: latitude, longitude and locName read from the
            // location.
            if (location != null){
                intent.setAction("found_location");
                intent.putExtra("latitude", location.getLatitude());
                intent.putExtra("longitude", location.getLongitude());
                intent.putExtra("locName", location.getName());
            } else {
                intent.setAction("manual_change");
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sends a manual refresh to the space image widget
     */
    private void updateSpaceWidget() {

        // The space image widget receives no data, only a manual_change action, whenever at least
        // one instance is placed.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, SpaceImageWidgetT.class);
        int[] widgetIds = manager.getAppWidgetIds(componentName);

        if (widgetIds != null && widgetIds.length > 0) {
            Log.e(tag, "updateSpaceWidget:if");
            Intent intent = new Intent(context, SpaceImageWidgetT.class);

            intent.setAction("manual_change");

            context.sendBroadcast(intent);
        }
    }

    /**
     * The aurora widget is told first, then the weather widget; each check is independent, so a
     * missing widget type does not stop the other.
     */
    public void notifyError(String message) {
        updateAuroraWidget(message);
        updateWeatherWidget(message);
    }

    /**
     * Sends to the aurora widget, then the weather widget, then the space image widget; the space
     * widget gets its manual_change even when location is null.
     */
    public void notifyLocation(MyLocation location) {
        updateAuroraWidgetLocation(location);
        updateWeatherWidgetLocation(location);
        updateSpaceWidget();
    }
}
