/*
 * Fills a weather widget with a place name, temperature, cloud cover and a darkness time, fetched
 * in a chain of asynchronous steps. Broadcasts go through refreshWidget into the base onUpdate,
 * whose premium check ends in updateWidgetInfo; that shows an error view, uses coordinates
 * received by broadcast, or looks up a location through RoomLocationProvider. Weather is fetched
 * next, a place name is resolved by reverse geocoding when missing, and darkness times come last.
 * A four-entry text array of location, temperature or error, cloud cover and darkness is built
 * after the weather step and completed by the darkness step before updateViews draws it; the
 * public static dispatch methods expose the private step handlers to code outside this class.
 */
package com.pa.nightskyapps.widget;

import widget.bridge.WeatherWidgetCallback;
import widget.bridge.WeatherWidgetDataCallback;
import widget.bridge.WeatherInfoCallback;
import widget.bridge.LocationNameCallback;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.pa.nightskyapps.MapsActivityT;
import com.pa.nightskyapps.helper.TemperatureFormatter;
import com.pa.nightskyapps.helper.GeoUtils;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.helper.WeatherInfoHelper;
import com.pa.nightskyapps.helper.DarknessInfoHelper;
import com.pa.nightskyapps.helper.ReverseGeocoder;

import app.ui.ViewIds;
import app.ui.LayoutIds;
import app.ui.StringRes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.event.DarknessInfo;
import app.event.MyLocation;
import app.event.WeatherInfo;

public class WeatherWidgetProvider extends BaseWidgetProvider {

    // -200 means no coordinates have been received yet
    private double latitude = -200.0;
    private double longitude = -200.0;
    /**
     * Set from the found_location broadcast, where it can become null; updateWidgetInfo then
     * passes an empty name.
     */
    private String locationName = "";
    /**
     * A non-empty value makes updateWidgetInfo show the error layout instead of loading weather.
     */
    private String errorMessage = "";

    /**
     * Shows the end if it is still ahead, else the start if that is ahead, else the end shifted
     * one day. At 10:00, with darkness that ended at 04:30 today and starts at 21:00, the first
     * test fails, the second passes, and the text is the start prefix then "9:00 PM". A zero for
     * either time yields the unavailable text.
     */
    private String formatCountdown(long twilightStart, long twilightEnd) {
        if (twilightStart == 0 || twilightEnd == 0) {
            return context.getResources().getString(StringRes.darknessUnavailable);
        } else {
            try {
                Date date = new Date();
                long currentTimeMillis = date.getTime();
                // The end is tested first, so a future end wins even when the start is also ahead,
                // as in the evening before darkness begins.
                if (currentTimeMillis <= twilightEnd) {
                    long timeDifference = twilightEnd - currentTimeMillis;
                    String darknessText = String.format("%s",
                            context.getString(StringRes.darknessEndPrefix) + " ");
                    return darknessText + formatClockTime(timeDifference);
                } else {
                    if (twilightStart > currentTimeMillis) {
                        long timeDifference = twilightStart - currentTimeMillis;
                        String darknessText = String.format("%s",
                                context.getString(StringRes.darknessStartPrefix) + " ");
                        return darknessText + formatClockTime(timeDifference);
                    } else {
                        // Both times are past, so tomorrow's end is used: an end at 04:30 today
                        // seen at 23:00 is 5.5 hours ahead and shows as "4:30 AM".
                        long timeDifference = (twilightEnd + TimeUnit.DAYS.toMillis(1)) - currentTimeMillis;
                        String darknessText = String.format("%s",
                                context.getString(StringRes.nextDarknessEndPrefix) + " ");
                        return darknessText + formatClockTime(timeDifference);
                    }
                }
            } catch (Exception e) {
                Log.i("WeatherWP1", e.toString());
                return context.getResources().getString(StringRes.darknessUnavailable);
            }
        }

    }

    /**
     * The texts array goes to the callback unchanged, and applyDarknessInfo later fills its last
     * entry.
     */
    private void fetchDarknessInfo(double latitude, double longitude, String[] texts) {
        Log.e("WeatherWP1", "getDarknessInfo:" + DarknessInfoHelper.isFetching.get());

        String latLngInfo = GeoUtils.formatCoordinates(latitude, longitude);
        MyLocation appLocation = new MyLocation(
                1,
                latitude,
                longitude,
                "",
                "",
                latLngInfo,
                "",
                true,
                Calendar.getInstance().getTimeInMillis());

        // While a darkness fetch is already running, nothing starts and these texts are never
        // drawn.
        if (!DarknessInfoHelper.isFetching.get()) {
            final DarknessInfoHelper darknessInfoHelper = new DarknessInfoHelper(context,
                    appLocation, new WeatherWidgetDataCallback(this, texts));
            darknessInfoHelper.getDarknessInfo();
        }
    }

    /**
     * Returns the wall-clock time the duration leads to, not the duration itself; the duration
     * must fit in an int, under about 24.8 days, to survive the cast.
     */
    private String formatClockTime(long durationMillis) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MILLISECOND, (int) durationMillis);
        Date targetTime = calendar.getTime();

        // Gives a 12-hour time with a marker, such as "9:00 PM", in the device's default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        return sdf.format(targetTime);
    }


    private void fetchWeatherInfo(double latitude, double longitude, String locationName) {
        Log.e("WeatherWP1", "getWeatherInfo:" + WeatherInfoHelper.inProgress.get());
        String latLngInfo = GeoUtils.formatCoordinates(latitude, longitude);

        final MyLocation appLocation = new MyLocation(
                1,
                latitude,
                longitude,
                "",
                "",
                latLngInfo,
                "",
                true,
                Calendar.getInstance().getTimeInMillis());
        Log.e("WeatherWP1", "getWeatherInfo:locationName:" + locationName);
        // While another weather fetch runs, the fallback message is drawn directly instead of
        // starting a second request.
        if (!WeatherInfoHelper.inProgress.get()) {
            final WeatherInfoHelper weatherInfoHelper = new WeatherInfoHelper(context, appLocation,
                    new WeatherInfoCallback(this, locationName, appLocation, latitude, longitude));
            weatherInfoHelper.getWeatherInfo();
        } else {
            showFallbackViews();
        }
    }

    private void applyDarknessInfo(String[] texts, DarknessInfo darknessInfo) {
        Log.e("WeatherWP1", "darknessInfoHelper:" + darknessInfo);
        // Fills the darkness slot of the array built in the weather step in place; updateViews
        // applies the premium gate again at this point.
        texts[3] = formatCountdown(
                darknessInfo.getTwilightStart(),
                darknessInfo.getTwilightEnd()
        );
        updateViews(texts);
    }

    /**
     * Stores the resolved name and address on the location, then starts the darkness fetch with
     * the same texts handleWeatherResult would build.
     */
    private void applyWeatherInfo(MyLocation myLocation, WeatherInfo weatherInfo, double latitude, double longitude,
                                  String name, String address) {
        myLocation.setName(name);
        myLocation.setAddress(address);
        myLocation.setModifiedName(name);

        // -1000 marks a value missing from the weather result
        if (weatherInfo.getTemperature() == -1000.0 || weatherInfo.getCloudCover() == -1000.0) {
            // A missing value puts the weather error text in the temperature slot and leaves cloud
            // cover blank, which buildRemoteViews then skips.
            fetchDarknessInfo(latitude, longitude, new String[]{
                    name,
                    weatherInfo.getWeatherError(),
                    "",
                    ""
            });
        } else {
            // Cloud cover shows as its value followed by " %".
            String tempText = new TemperatureFormatter(context).formatTemperature(weatherInfo.getTemperature());
            fetchDarknessInfo(latitude, longitude, new String[]{
                    name,
                    tempText,
                    weatherInfo.getCloudCover() + " %",
                    ""
            });
        }
        // A placeholder name is not saved from here; the save is queued after the darkness fetch
        // has started.
        if (!name.equals(context.getString(StringRes.placeholderLocation))) {
            persistLocation(myLocation);
        }
    }

    /**
     * locationName must be non-null, since isEmpty is called on it. An empty or placeholder name
     * sends the weather result through reverse geocoding first, so the darkness step waits for a
     * name; a known name goes straight to the darkness step without saving the location.
     */
    private void handleWeatherResult(String locationName, MyLocation appLocation,
                                     double latitude, double longitude, WeatherInfo weatherInfo) {
        Log.e("WeatherWP1", "getWeatherInfo:" + weatherInfo);

        if (locationName.isEmpty() || locationName.equals(context.getString(StringRes.placeholderLocation))) {
            ReverseGeocoder reverseGeocoder = new ReverseGeocoder(
                    context,
                    appLocation.getLatitude(),
                    appLocation.getLongitude(),
                    new LocationNameCallback(this, appLocation, weatherInfo, latitude, longitude)
            );
            reverseGeocoder.resolveLocationName();
        } else {
            if (weatherInfo.getTemperature() == -1000.0 || weatherInfo.getCloudCover() == -1000.0) {
                fetchDarknessInfo(latitude, longitude, new String[]{
                        locationName,
                        weatherInfo.getWeatherError(),
                        "",
                        ""
                });
            } else {
                String tempText = new TemperatureFormatter(context).formatTemperature(weatherInfo.getTemperature());
                fetchDarknessInfo(latitude, longitude, new String[]{
                        locationName,
                        tempText,
                        weatherInfo.getCloudCover() + " %",
                        ""
                });
            }
        }
    }

    /**
     * Lets code outside the class run the private applyWeatherInfo on a given provider; the other
     * dispatch methods below do the same for their handlers.
     */
    public static void dispatchWeatherApply(WeatherWidgetProvider provider,
                                            MyLocation location,
                                            WeatherInfo weatherInfo,
                                            double latitude,
                                            double longitude,
                                            String locationName,
                                            String address) {
        provider.applyWeatherInfo(location, weatherInfo, latitude, longitude, locationName, address);
    }

    private void handleLocation(MyLocation myLocation) {
        Log.i("WeatherWP1", "GetLocationFromRoomDb:myLocation" + myLocation);
        // With no stored location, the lookup task is posted if a network is connected; otherwise
        // the unavailable message is drawn.
        if (myLocation == null) {
            if (SkyUtils.isNetworkConnected(context)) {
                requestLocation();
            } else {
                // One entry is enough because buildRemoteViews reads only texts[0] for this text
                // and shows the message layout with a refresh tap.
                updateViews(context.getResources().getString(StringRes.locationUnavailable));
            }
        } else {
            // A stored location passes its saved name, so reverse geocoding is skipped unless that
            // name is empty or the placeholder.
            fetchWeatherInfo(
                    myLocation.getLatitude(),
                    myLocation.getLongitude(),
                    myLocation.getName()
            );
        }
    }

    public static void dispatchLocation(WeatherWidgetProvider provider, MyLocation myLocation) {
        provider.handleLocation(myLocation);
    }

    public static void dispatchWeatherResult(WeatherWidgetProvider provider,
                                             String locationName,
                                             MyLocation myLocation,
                                             double latitude,
                                             double longitude,
                                             WeatherInfo weatherInfo) {
        provider.handleWeatherResult(locationName, myLocation, latitude, longitude, weatherInfo);
    }

    public static void dispatchDarknessInfo(WeatherWidgetProvider provider,
                                            String[] texts,
                                            DarknessInfo darknessInfo) {
        provider.applyDarknessInfo(texts, darknessInfo);
    }

    /**
     * Tapping the error layout opens the map screen.
     */
    protected PendingIntent createMapsPendingIntent(Context context) {
        return PendingIntent.getActivity(
                context,
                0,
                new Intent(context, MapsActivityT.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    protected PendingIntent createRefreshPendingIntent(Context context) {
        // Targets this same class with the action that onReceive treats as a refresh; request code
        // 0 gives all widgets one shared PendingIntent.
        Intent refreshIntent = new Intent(context, getClass());
        refreshIntent.setAction("load_bg_locREFRESHWWP");
        return PendingIntent.getBroadcast(
                context,
                0,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    @Override
    RemoteViews buildRemoteViews(int widgetId, String... texts) {
        Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:texts0:" + texts[0]);
        RemoteViews remoteViews;
        if (texts[0].equals(context.getResources().getString(StringRes.locationUnavailable))) {
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.weatherWidgetMessage);
            // No text is set in this branch, so the layout's own message shows; tapping triggers a
            // refresh.
            remoteViews.setOnClickPendingIntent(ViewIds.widgetMessageText, createRefreshPendingIntent(context));
        } else if (texts[0].equals(context.getResources().getString(StringRes.widgetFallback))) {
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.weatherWidgetMessage);
            remoteViews.setTextViewText(ViewIds.widgetMessageText, texts[0]);
            remoteViews.setOnClickPendingIntent(ViewIds.widgetMessageText, createRefreshPendingIntent(context));
        } else if (context.getResources().getString(StringRes.widgetError).equals(texts[0])) {
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.weatherWidgetError);
            remoteViews.setOnClickPendingIntent(ViewIds.errorView, createMapsPendingIntent(context));
        } else {
            // These logs read texts[1] to texts[3] before any guard, so this branch needs all four
            // entries.
            Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:texts1:" + texts[1]);
            Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:texts2:" + texts[2]);
            Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:texts3:" + texts[3]);
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.weatherWidget);
            // Each field is set only when its text is non-empty and in its own try, so a null
            // entry leaves just that field at the layout's default.
            try {
                if (!texts[0].isEmpty()) {
                    remoteViews.setTextViewText(ViewIds.locationText, texts[0]);
                }
            } catch (Exception e) {
                Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:Location:" + e);
            }
            try {
                if (!texts[1].isEmpty()) {
                    remoteViews.setTextViewText(ViewIds.temperatureText, texts[1]);
                }
            } catch (Exception e) {
                Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:temp_text:" + e);
            }
            try {
                if (!texts[2].isEmpty()) {
                    remoteViews.setTextViewText(ViewIds.cloudText, texts[2]);
                }
            } catch (Exception e) {
                Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:cloud_text:" + e);
            }
            try {
                if (!texts[3].isEmpty()) {
                    remoteViews.setTextViewText(ViewIds.darknessText, texts[3]);
                }
            } catch (Exception e) {
                Log.i("WeatherWP1", "getRemoteViewsAndSetTexts:darkness_text:" + e);
            }
        }

        return remoteViews;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first because it stores the context that refreshWidget and the
        // drawing code use; for an update broadcast with ids it may already have called onUpdate.
        super.onReceive(context, intent);
        Log.i("WeatherWP1", "onReceive:" + intent.getAction());
        if (Objects.equals(intent.getAction(), "found_location")) {
            // Missing coordinates default to 0.0, which passes the -200 test in updateWidgetInfo
            // and loads weather for 0, 0.
            latitude = intent.getDoubleExtra(
                    "latitude",
                    0.0
            );
            longitude = intent.getDoubleExtra(
                    "longitude",
                    0.0
            );
            locationName = intent.getStringExtra(
                    "locName"
            );

            refreshWidget();

        } else if (Objects.equals(intent.getAction(), "load_bg_locREFRESHWWP")) {

            // Sent by the tap target built in createRefreshPendingIntent.
            refreshWidget();

        } else if (Objects.equals(intent.getAction(), "manual_change")) {

            refreshWidget();

        } else if (Objects.equals(intent.getAction(), AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

            refreshWidget();

        } else if (Objects.equals(intent.getAction(), "error")) {

            // Once set to a non-empty value, errorMessage is never cleared, so
            // later refreshes keep showing the error layout.
            errorMessage = intent.getStringExtra("error");

            refreshWidget();
        }

    }

    private void refreshWidget() {
        // Passes the ids of every placed instance of this provider, not only those in the
        // broadcast, to the base onUpdate; if this instance already built a billing client, no new
        // check starts and nothing is redrawn.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherWidgetProvider.class));
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    void showFallbackViews() {
        // The fallback text makes buildRemoteViews show the message layout with that text and a
        // refresh tap.
        pushViews(context.getResources().getString(StringRes.widgetFallback));
    }

    @Override
    void updateWidgetInfo() {

        Log.i("WeatherWP1", "updateWidgetInfo");

        // Without premium, the upgrade or fallback layout is already drawn and nothing is fetched.
        if (!isPremiumActive()) return;

        // A stored error wins, then coordinates from a broadcast; a location is looked up only
        // when neither is present.
        if (!errorMessage.isEmpty()) {
            updateViews(context.getResources().getString(StringRes.widgetError));
        } else if(latitude!=-200.0 && longitude!=-200.0) {
            // A null name becomes empty, which sends the weather result through reverse geocoding.
            if(locationName!=null && !locationName.isEmpty()) {
                fetchWeatherInfo(latitude, longitude, locationName);
            }else{
                fetchWeatherInfo(latitude, longitude, "");
            }
        }else{
            // RoomLocationProvider looks up the location and reports to WeatherWidgetCallback,
            // which is given this provider.
            RoomLocationProvider locationProvider = new RoomLocationProvider(context, new WeatherWidgetCallback(this));
            locationProvider.requestLocation();
        }
    }

}
