/*
 * Drives a home-screen widget that shows aurora probability, KP index and solar-wind figures for a
 * location. On update, premium users use either the coordinates last broadcast to the provider or,
 * when none have arrived, a location looked up through RoomLocationProvider. Those coordinates go
 * to AuroraInfoHelper, and the result may pass through ReverseGeocoder to get a place name before
 * it is shown. Callback objects re-enter the class through the static dispatch methods.
 * buildRemoteViews picks a layout by comparing the first text against the no-internet, busy and
 * location-error strings.
 */
package com.pa.nightskyapps.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;

import com.pa.nightskyapps.MapsActivityT;
import com.pa.nightskyapps.helper.AuroraInfoHelper;
import com.pa.nightskyapps.helper.GeoUtils;
import com.pa.nightskyapps.helper.ReverseGeocoder;
import com.pa.nightskyapps.helper.SkyUtils;

import widget.bridge.AuroraWidgetCallback;
import widget.bridge.AuroraWidgetDetailsCallback;
import widget.bridge.AuroraWidgetResultCallback;
import app.event.AuroraInfo;
import app.event.MyLocation;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ViewIds;

import java.util.Calendar;
import java.util.Objects;

public class AuroraWidgetProvider extends BaseWidgetProvider {

    /**
     * -200.0 lies outside any valid latitude or longitude, so it marks that no coordinates have
     * been received yet; updateWidgetInfo then asks the Room provider instead.
     */
    private double latitude = -200.0;
    private double longitude = -200.0;
    /**
     * Filled from the found_location extras and may be null when that extra is missing, a case
     * updateWidgetInfo checks for.
     */
    private String locationName = "";
    /**
     * Any non-empty value makes updateWidgetInfo show the location-error layout instead of
     * fetching data.
     */
    private String errorMessage = "";

    /**
     * Builds a MyLocation with id 1, the current time, and the coordinates formatted by GeoUtils
     * as its modified name. AuroraInfoHelper.inProgress is a shared flag: while it is set, no
     * second lookup starts and the busy layout is shown instead.
     */
    private void loadAuroraInfo(double lat, double lng, String name) {
        String modifiedName = GeoUtils.formatCoordinates(lat, lng);
        MyLocation ml = new MyLocation(1, lat, lng, name, "", modifiedName, "", true, Calendar.getInstance().getTimeInMillis());
        Log.e("AuroraWidgetProvider1", "getAuroraInfo:locationName:" + name);
        if (!AuroraInfoHelper.inProgress.get()) {
            AuroraInfoHelper helper = new AuroraInfoHelper(context, ml, new AuroraWidgetResultCallback(this, name, ml));
            helper.getAuroraInfo();
        } else {
            showFallbackViews();
        }
    }

    /**
     * Runs once the geocoded name and address are known and writes them into ml. A non-zero aurora
     * time means valid data. An empty error gives a generic server-error text, and otherwise the
     * helper's own error text is shown.
     */
    private void handleAuroraResponse(MyLocation ml, AuroraInfo status, String name, String address) {
        ml.setName(name);
        ml.setAddress(address);
        ml.setModifiedName(name);
        if (status.getAuroraTime() != 0) {
            updateViews(formatAuroraData(status), name);
        } else if (status.getAuroraError().isEmpty()) {
            updateViews("Server Error");
        } else {
            updateViews(status.getAuroraError());
        }
        // The location is persisted only when it resolved to a real name, not the default
        // placeholder.
        if (!name.equals(context.getString(StringRes.defaultLocationName))) {
            persistLocation(ml);
        }
    }

    /**
     * When the widget has no location text yet, or only the default name, the name is resolved
     * first and display waits for the geocoder callback. Otherwise the data is shown at once under
     * the existing text, using the same three-way choice as handleAuroraResponse.
     */
    private void handleAuroraInfo(String currentWidgetText, MyLocation ml, AuroraInfo auroraInfo) {
        Log.e("AuroraWidgetProvider1", "auroraInfoHelper:" + auroraInfo);
        if (currentWidgetText.isEmpty() || currentWidgetText.equals(context.getString(StringRes.defaultLocationName))) {
            ReverseGeocoder helper = new ReverseGeocoder(context, ml.getLatitude(), ml.getLongitude(), new AuroraWidgetDetailsCallback(this, ml, auroraInfo));
            helper.resolveLocationName();
        } else {
            if (auroraInfo.getAuroraTime() != 0) {
                updateViews(formatAuroraData(auroraInfo), currentWidgetText);
            } else if (auroraInfo.getAuroraError().isEmpty()) {
                updateViews("Server Error");
            } else {
                updateViews(auroraInfo.getAuroraError());
            }
        }
    }

    /**
     * A null location means none is stored. With a network connection a fresh location is
     * requested; without one the no-internet text is shown, which buildRemoteViews turns into a
     * tap-to-refresh message.
     */
    private void handleLocation(MyLocation ml) {
        Log.i("AuroraWidgetProvider1", "GetLocationFromRoomDb:myLocation" + ml);
        if (ml == null) {
            if (SkyUtils.isNetworkConnected(context)) {
                requestLocation();
            } else {
                String errorText = context.getResources().getString(StringRes.noInternet);
                updateViews(errorText);
            }
        } else {
            loadAuroraInfo(ml.getLatitude(), ml.getLongitude(), ml.getName());
        }
    }

    /**
     * Collects every placed instance of this provider and runs onUpdate over all of them, so they
     * refresh together.
     */
    private void refreshWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AuroraWidgetProvider.class));
        this.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * These static methods give callback objects a way to reach the private handlers.
     */
    public static void dispatchLocation(AuroraWidgetProvider w, MyLocation ml) {
        w.handleLocation(ml);
    }

    public static void dispatchResponse(AuroraWidgetProvider w, MyLocation ml, AuroraInfo status, String name, String address) {
        w.handleAuroraResponse(ml, status, name, address);
    }

    public static void dispatchAuroraInfo(AuroraWidgetProvider w, String currentWidgetText, MyLocation ml, AuroraInfo auroraInfo) {
        w.handleAuroraInfo(currentWidgetText, ml, auroraInfo);
    }

    /**
     * Produces a bold-spanned header, then probability and KP lines, a blank line, a solar-wind
     * header, and Bz, speed and density lines; toString returns it as a plain string.
     */
    private String formatAuroraData(AuroraInfo data) {
        Log.i("AuroraWidgetProvider1", "formatData:" + data);
        String auroraProbability = data.getAuroraProbability();
        String auroraBz = data.getAuroraBz();
        String auroraKp = data.getAuroraKp();
        String auroraSpeed = data.getAuroraSpeed();
        String auroraDensity = data.getAuroraDensity();
        String t = context.getResources().getString(StringRes.auroraHeader);
        SpannableString s1 = new SpannableString(t);
        s1.setSpan(new StyleSpan(Typeface.BOLD), 0, s1.length(), 0);
        // Example: probability 40 and KP 5 give the probability label, then " 40% ", then a new
        // line with "KP: 5".
        String probabilityText = context.getResources().getString(StringRes.probabilityLabel) + " " + auroraProbability + "% \nKP: " + auroraKp;
        String f = context.getResources().getString(StringRes.solarWindHeader);
        SpannableString s2 = new SpannableString(f);
        s2.setSpan(new StyleSpan(Typeface.BOLD), 0, s2.length(), 0);
        String solarWindText = "Bz: " + auroraBz + " \n Speed: " + auroraSpeed + " \n Density: " + auroraDensity;
        SpannableStringBuilder finalText = new SpannableStringBuilder();
        finalText.append(s1).append("\n").append(probabilityText).append("\n\n").append(s2).append("\n").append(solarWindText);
        return finalText.toString();
    }

    protected PendingIntent createMapPendingIntent(Context context) {
        // Android requires an explicit mutability flag on PendingIntents; FLAG_UPDATE_CURRENT
        // reuses the intent for request code 0 and updates its extras.
        return PendingIntent.getActivity(context, 0, new Intent(context, MapsActivityT.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent createRefreshPendingIntent(Context context) {
        Intent refreshIntent = new Intent(context, this.getClass());
        // onReceive matches this action string and refreshes every widget when the message is
        // tapped.
        refreshIntent.setAction("load_bg_locREFRESHAWP");
        return PendingIntent.getBroadcast(context, 0, refreshIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    RemoteViews buildRemoteViews(int widgetId, String... elements) {
        RemoteViews remoteViews;
        Log.e("AuroraWidgetProvider1", "getRemoteViewsAndSetTexts" + elements[0]);
        if (elements[0].equals(context.getResources().getString(StringRes.noInternet))) {
            Log.e("AuroraWidgetProvider1", "getRemoteViewsAndSetTexts1" + elements[0]);
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.messageWidget);
            remoteViews.setOnClickPendingIntent(ViewIds.messageText, createRefreshPendingIntent(context));
        } else if (elements[0].equals(context.getResources().getString(StringRes.busyMessage))) {
            Log.e("AuroraWidgetProvider1", "getRemoteViewsAndSetTexts1" + elements[0]);
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.messageWidget);
            remoteViews.setTextViewText(ViewIds.messageText, elements[0]);
            remoteViews.setOnClickPendingIntent(ViewIds.messageText, createRefreshPendingIntent(context));
        } else {
            Log.e("AuroraWidgetProvider1", "getRemoteViewsAndSetTexts2" + elements[0]);
            if (context.getResources().getString(StringRes.locationErrorMessage).equals(elements[0])) {
                remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.openAppWidget);
                remoteViews.setOnClickPendingIntent(ViewIds.openAppButton, createMapPendingIntent(context));
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.auroraWidget);
                remoteViews.setTextViewText(ViewIds.auroraText, elements[0]);
                // The label is set only when a second, non-empty element is passed, so
                // one-argument updateViews calls leave the layout's own location text.
                if (elements.length > 1 && !elements[1].isEmpty()) {
                    remoteViews.setTextViewText(ViewIds.locationText, elements[1]);
                }
            }
        }
        return remoteViews;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.i("AuroraWidgetProvider1", "onReceive:" + intent.getAction());
        // Every recognised action ends in refreshWidgets. found_location and error first store
        // their extras so the update that follows sees them. A missing coordinate defaults to 0.0,
        // which is not the -200 marker and so counts as received.
        if (Objects.equals(intent.getAction(), "found_location")) {
            latitude = intent.getDoubleExtra("latitude", 0.0);
            longitude = intent.getDoubleExtra("longitude", 0.0);
            locationName = intent.getStringExtra("locName");
            refreshWidgets();
        } else if (Objects.equals(intent.getAction(), "load_bg_locREFRESHAWP")) {
            refreshWidgets();
        } else if (Objects.equals(intent.getAction(), "manual_change")) {
            refreshWidgets();
        } else if (Objects.equals(intent.getAction(), "android.appwidget.action.APPWIDGET_UPDATE")) {
            refreshWidgets();
        } else if (Objects.equals(intent.getAction(), "error")) {
            errorMessage = intent.getStringExtra("error");
            refreshWidgets();
        }
    }

    @Override
    void showFallbackViews() {
        String text = context.getResources().getString(StringRes.busyMessage);
        pushViews(text);
    }

    @Override
    void updateWidgetInfo() {
        Log.e("AuroraWidgetProvider1", "updateWidgetInfo");
        if (!isPremiumActive()) {
            return;
        }
        if (errorMessage.isEmpty()) {
            if (latitude == -200.0 || longitude == -200.0) {
                Log.e("AuroraWidgetProvider1", "updateWidgetInfo:Premium");
                RoomLocationProvider roomLocationProvider = new RoomLocationProvider(context, new AuroraWidgetCallback(this));
                roomLocationProvider.requestLocation();
            } else if (locationName != null && !locationName.isEmpty()) {
                loadAuroraInfo(latitude, longitude, locationName);
            } else {
                loadAuroraInfo(latitude, longitude, "");
            }
        } else {
            String text = context.getResources().getString(StringRes.locationErrorMessage);
            updateViews(text);
        }
    }
}
