/*
 * Drives a home-screen widget that shows a countdown to or through darkness at a location. The
 * location comes either from coordinates delivered by a found_location broadcast, which follows a
 * background location worker started from the no-location view, or from the device's last known
 * fix. It is sent to DarknessInfoTask, whose callback turns twilight times into text. Each outcome
 * becomes one status string passed to the base class. buildRemoteViews maps that string back to a
 * layout: empty for no internet, the location-error string for no location, anything else shown as
 * darkness text.
 */
package com.pa.nightskyapps.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.pa.lightpollutionmap.R;
import com.pa.nightskyapps.helper.InfoHelper;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.mylocation.MyLocationWorker;
import com.pa.nightskyapps.network.DarknessInfoTask;
import com.pa.nightskyapps.network.DarknessInfoTask.DarknessCallback;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import prefs.WidgetPreferences;

/**
 * DarknessWidgetProvider uses the known or last location to request darkness info.
 *
 * @see BaseWidgetProvider
 * @see DarknessInfoTask
 */

public class DarknessWidgetProvider extends BaseWidgetProvider {
    /**
     * Coordinates from the last found_location broadcast, where 0 means none. A point with either
     * coordinate exactly 0 is therefore treated as unset, and the last known fix is used instead.
     * They are held only on this object, which is why found_location stores them and calls
     * updateWidgets in the same onReceive.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Checks if Internet connection is available.
     */
    private boolean isInternetAvailable() {
        // When offline this also pushes an empty status, which buildRemoteViews turns into the
        // no-internet view with its refresh tap, so callers need not report it themselves.
        if (SkyUtils.isNetworkConnected(context)) {
            return true;
        } else {
            showStatus("");
        }
        return false;
    }

    /**
     * Turns one day's evening begin and morning end, both epoch milliseconds, into a countdown
     * label. Example: begin is 20:00 and end is 05:00 today, and now is 03:00. Now is before end,
     * so begin moves to 20:00 yesterday. Now is past that and before end, so the text is the
     * ends-at label with two hours.
     */
    private String describeTwilight(long begin, long end) {
        String text = "";
        Date twilightEnd = new Date(end);
        Date twilightBegin = new Date(begin);
        InfoHelper durationFormatter = new InfoHelper(context);
        if (begin != 0 && end != 0) {
            try {
                Date currentTime = new Date();
                // begin is a day's evening twilight and end the same day's morning one, before it:
                // before that morning, darkness began the evening before; after it, darkness lasts
                // until the next morning.
                if (currentTime.getTime() < end) {
                    twilightBegin.setTime(begin - TimeUnit.DAYS.toMillis(1));
                } else {
                    twilightEnd.setTime(end + TimeUnit.DAYS.toMillis(1));
                }
                if (currentTime.getTime() <= twilightBegin.getTime()) {
                    long l = (twilightBegin.getTime() - currentTime.getTime());
                    text = String.format("%s", context.getString(R.string.twilight_begins_at)
                            + " ") + durationFormatter.formatDuration(l);
                } else if (twilightEnd.getTime() > currentTime.getTime()) {
                    long l = (twilightEnd.getTime() - currentTime.getTime());
                    text = String.format("%s", context.getString(R.string.twilight_ends_at)
                            + " ") + durationFormatter.formatDuration(l);
                } else {
                    // The next begin is estimated as today's begin plus 24 hours. With begin at
                    // 20:00 and now 23:30, this shows 20:30:00.
                    long l = (twilightBegin.getTime() + TimeUnit.DAYS.toMillis(1)) -
                            currentTime.getTime();
                    text = String.format("%s", context.getString(R.string.twilight_begins)
                            + " ") + durationFormatter.formatDuration(l);
                }
            } catch (Exception e) {
                // Any failure while formatting falls back to the not-available text rather than
                // reaching the widget.
                Log.i("DarknessWidgetProv12", e.toString());
                text = context.getResources().getString(R.string.data_not_available);
            }
        } else {
            // Either time being 0 (unparsable, or no such twilight that day) means the result
            // cannot be described, so the widget shows the not-available string instead.
            text = context.getResources().getString(R.string.data_not_available);
        }
        return text;
    }

    /**
     * Requests darkness info for the given location.
     */
    private void fetchDarknessInfo(Location location) {
        Log.e("DarknessWidgetProv12", "getDarknessInfo");

        // When offline the task is not started, because isInternetAvailable has already shown the
        // no-internet view.
        if (isInternetAvailable()) {
            DarknessInfoTask darknessInfoTask = new DarknessInfoTask(location.getLatitude(),
                    location.getLongitude(), createDarknessCallback());
            // The result arrives later through the callback, which updates the widget itself, so
            // nothing is returned here.
            darknessInfoTask.execute();
        }
    }

    private void updateWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, DarknessWidgetProvider.class);
        // Covers every placed instance of this widget, so all of them refresh together.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        this.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    RemoteViews buildRemoteViews(int appWidgetId, String... extras) {
        RemoteViews views;
        // Only the first extra is read, so callers must pass at least one non-null status string.
        String text = extras[0];

        // The status string alone picks the layout. The location-error case is recognized by exact
        // match against the localized resource, so showStatus must be given that very text.
        if (text.isEmpty()) {
            // no internet
            views = new RemoteViews(context.getPackageName(), R.layout.widget_darkness_layout);
            views.setViewVisibility(R.id.noInternet, View.VISIBLE);
            // Tapping the no-internet view sends load_bg_locREFRESHDWP back to this provider,
            // which reruns updateWidgets.
            views.setOnClickPendingIntent(R.id.noInternet, refreshPendingIntent(context));
        } else if (context.getResources().getString(R.string.NAL_location_error).equals(text)) {
            // location not found
            views = new RemoteViews(context.getPackageName(), R.layout.widget_no_location_layout);
            // Tapping here sends load_bg_locDWP, which starts the location worker.
            views.setOnClickPendingIntent(R.id.no_location, locationPendingIntent(context));
        } else {
            // info loaded
            views = new RemoteViews(context.getPackageName(), R.layout.widget_darkness_layout);
            views.setViewVisibility(R.id.noInternet, View.GONE);
            views.setTextViewText(R.id.darkness_text, text);
        }
        return views;
    }

    @Override
    void updateWidgetInfo() {
        Log.i("DarknessWidgetProv12", "updateWidgetInfoDarknessWidgetProv12");
        // Without premium the widget is only marked inactive in WidgetPreferences, and no darkness
        // request is made.
        if (!isPremiumActive()) {
            WidgetPreferences w = new WidgetPreferences(context);
            w.setWidgetActive(false);
        } else {
            // Coordinates from found_location take precedence over the device's last fix.
            if (latitude != 0 && longitude != 0) {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(latitude);
                location.setLongitude(longitude);

                fetchDarknessInfo(location);
            } else if (isInternetAvailable()) {
                Location location = getLastKnownLocation();
                if (location == null) {
                    showStatus(context.getResources().getString(R.string.NAL_location_error));
                } else {
                    fetchDarknessInfo(location);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first, so standard widget actions reach it before the custom ones
        // below.
        super.onReceive(context, intent);
        WidgetPreferences w = new WidgetPreferences(context);
        Log.i("DarknessWidgetProv12", "onReceive:" + intent.getAction());

        // Enable, disable and delete only record in WidgetPreferences whether the widget is
        // active.
        if ((intent.getAction().equals("android.appwidget.action.APPWIDGET_ENABLED"))) {
            w.setWidgetActive(true);
        } else if ((intent.getAction().equals("android.appwidget.action.APPWIDGET_DISABLED"))) {
            w.setWidgetActive(false);
        } else if ((intent.getAction().equals("android.appwidget.action.APPWIDGET_DELETED"))) {
            w.setWidgetActive(false);
        } else if ("load_bg_locDWP".equals(intent.getAction())) {
            WorkRequest myWorkLocationRequest = new OneTimeWorkRequest.Builder(MyLocationWorker.class).addTag("WIDGET_LOCATION").build();
            WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
            workManager.enqueue(myWorkLocationRequest);
            // The worker's fix comes back to this widget as found_location.
            Context appContext = context.getApplicationContext();
            workManager.getWorkInfoByIdLiveData(myWorkLocationRequest.getId()).observeForever(info -> {
                // Only a succeeded run sends coordinates. Missing output values default to 0,
                // which updateWidgetInfo treats as having no coordinates.
                if (info != null && info.getState() == WorkInfo.State.SUCCEEDED) {
                    appContext.sendBroadcast(new Intent(appContext, DarknessWidgetProvider.class).setAction("found_location")
                            .putExtra("latitude", info.getOutputData().getDouble("KEY_MYLOC_LAT", 0))
                            .putExtra("longitude", info.getOutputData().getDouble("KEY_MYLOC_LNG", 0)));
                }
            });
        } else if (intent.getAction().equals("found_location")) {
            latitude = intent.getDoubleExtra("latitude", 0);
            longitude = intent.getDoubleExtra("longitude", 0);
            updateWidgets();
        } else if ("load_bg_locREFRESHDWP".equals(intent.getAction())) {
            updateWidgets();
        } else if ("manual_change".equals(intent.getAction())) {
            updateWidgets();
        }
    }

    /**
     * Location search button in Darkness widget sends custom action load_bg_locDWP.
     */
    protected PendingIntent locationPendingIntent(Context context) {
        Intent configIntent = new Intent(context, getClass());
        // The distinct actions keep this and refreshPendingIntent from replacing each other, even
        // though both use request code 0, because intents with different actions match as
        // different PendingIntents.
        configIntent.setAction("load_bg_locDWP");
        // FLAG_IMMUTABLE exists from API 23, so older releases get only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Button refresh in Darkness widget sends custom action load_bg_locREFRESHDWP.
     */
    protected PendingIntent refreshPendingIntent(Context context) {
        Intent configIntent = new Intent(context, getClass());
        configIntent.setAction("load_bg_locREFRESHDWP");
        // Same version split as in locationPendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private DarknessCallback createDarknessCallback() {
        return new DarknessCallback() {
            @Override
            public void onTimes(long twilightBegin, long twilightEnd) {
                // Both twilight times go through describeTwilight, so the countdown is computed
                // when the result arrives, not when the request was made.
                showStatus(DarknessWidgetProvider.this.describeTwilight(twilightBegin, twilightEnd));
            }

            @Override
            public void onError(String message) {
                Log.i("DarknessWidgetProv12", "onDarknessInfoError" + message);
                // A failed request shows the not-available text instead of the last countdown.
                showStatus(context.getResources().getString(R.string.data_not_available));
            }
        };
    }

    /**
     * The single path from a status string to the base class's updateViews.
     */
    private void showStatus(String text) {
        updateViews(text);
    }

    /**
     * The newer of the GPS and network fixes the device already has, or null when it has none or
     * location access is not granted.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Network wins ties because the GPS fix must be strictly newer. Either fix may be
            // null, and if both are, null is returned.
            return gps != null && (network == null || gps.getTime() > network.getTime()) ? gps : network;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    void showFallbackViews() {
        // Pushes the not-available text through pushViews instead of through showStatus and
        // updateViews.
        pushViews(context.getString(R.string.data_not_available));
    }
}
