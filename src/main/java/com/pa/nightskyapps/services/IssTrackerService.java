/*
 * Background service that finds the device location, asks for upcoming ISS passes over it when the
 * notification_ISS preference is on, and posts a notification giving the time until the next pass.
 * onCreate loads preferences and, on O and later, enters the foreground. onStartCommand checks the
 * network and starts a LocationProvider settings check, whose listener callbacks drive the rest.
 * The status kept in lastErrorCode chooses which location request runs and which action the
 * notification carries. Most paths end in stopSelf, several after scheduling a later restart
 * through the alarm receiver, while fetchPending keeps the service alive until the pass lookup
 * answers.
 */
package com.pa.nightskyapps.services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.event.MyLocation;
import app.iss.SatellitePass;
import app.location.LocationPermissionHelper;
import app.location.LocationProvider;
import widget.bridge.WidgetUpdater;

import com.pa.lightpollutionmap.R;
import com.pa.nightskyapps.activity.NotificationActivity;
import com.pa.nightskyapps.helper.GeoUtils;
import com.pa.nightskyapps.helper.IssHelper;
import com.pa.nightskyapps.helper.SkyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IssTrackerService extends Service implements LocationProvider.LocationListener {
    /**
     * True once a pass lookup has started and until its callback runs; it blocks a second lookup
     * and keeps updateWidget from stopping the service early.
     */
    private boolean fetchPending = false;
    private SharedPreferences preferences;
    private Context context;
    /**
     * Set true only by onErrorMessage; onDestroy then removes the ISS notification, while the
     * other error paths set it false so their message stays visible.
     */
    private boolean timerCleared = false;
    /**
     * Read from the start intent; in checkLocationPermission it decides whether a granted status
     * clears the notification or a background-location check runs.
     */
    private boolean isForeground = false;
    /**
     * Holds the last status: 0, 1 and 2 come from LocationPermissionHelper, -123 means location settings
     * are not met, and -321 means there is no network. It selects the notification action and the
     * next location request.
     */
    private int lastErrorCode = 0;
    private boolean fromBootReceiver;
    /**
     * Replaced by each getLocation call; onSettingsMet calls into it, so the settings callbacks
     * depend on getLocation having run first.
     */
    private LocationProvider locationFinder;


    public IssTrackerService() {
        super();
    }

    /**
     * Uses the same id 1236 that showNotification posts under, so it removes whichever ISS message
     * is showing.
     */
    private void cancelNotification() {
        Log.e("IAMMTP", "cancelNotification:");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1236);
    }

    /**
     * Stores the helper's code in lastErrorCode for onSettingsMet to act on, and code 0 posts the
     * permission-denied message with an action in both branches. For foreground starts any other
     * code clears the notification. For other starts on Q and later, a missing background-location
     * grant posts a second message, which replaces the first because both share one id. Each
     * showNotification call also stops the service.
     */
    private void checkLocationPermission(){
        LocationPermissionHelper permissionChecker = new LocationPermissionHelper();
        lastErrorCode = permissionChecker.checkPermission(context);
        if (isForeground) {
            if (lastErrorCode == 0)
                showNotification(context.getResources().getString(R.string.location_permission_denied), true);
            else
                cancelNotification();
        } else {
            if (lastErrorCode == 0)
                showNotification(context.getResources().getString(R.string.location_permission_denied), true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("IssTrackerService1", "getLocation:bg_permission not ok");
                showNotification(context.getResources().getString(R.string.iss_bg_permission_msg), true);

            }
        }
    }

    /**
     * Acts only when the notification_ISS preference is true. The callback clears fetchPending and
     * stops the service on either outcome: success hands the passes to processDates, and an error
     * restarts the service after 600000 ms (10 minutes). The lookup starts only when none is
     * pending, and the flag is set afterwards, so another fix that arrives during a lookup is
     * ignored.
     */
    private void fetchPasses(Location location) {
        Log.e("IssTrackerService1", "getDetails:");
        if (preferences.getBoolean("notification_ISS", false)) {
            Log.e("IssTrackerService1", "if:");
            IssHelper.IssCallback passCallback = new IssHelper.IssCallback() {
                @Override
                public void onPassesReceived(ArrayList<SatellitePass> passes) {
                    Log.e("IssTrackerService1", "onTrackerPasses:" + passes.size());
                    fetchPending = false;
                    processDates(passes);
                    stopSelf();
                }

                @Override
                public void onError(String msg) {
                    Log.e("IssTrackerService1", "onTrackerPassError:" + msg);
                    fetchPending = false;
                    scheduleAlarm(getServiceContext(IssTrackerService.this), 600000L, true);
                    stopSelf();
                }
            };
            if (!fetchPending) {
                IssHelper issHelper = new IssHelper(String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()),
                        String.valueOf(location.getAltitude()), "",
                        passCallback);
                issHelper.fetchPasses();
            }
            fetchPending = true;
        }
    }

    private void getLocation() {
        Log.e("IssTrackerService1", "getLocation1:");
        // Each call builds a new provider with this service as listener; the settings check
        // answers through onSettingsMet or onError.
        locationFinder = new LocationProvider(context, 1800000, this);
        locationFinder.checkLocationSettings();
    }

    /**
     * Rounds the delay up to whole minutes, then uses the largest unit. Over 1440 minutes gives
     * whole days, over 60 whole hours, over 0 minutes, and anything else gives the above-you
     * string. Example: 30000 ms rounds up to 1 minute; 7200000 ms is 120 minutes, so 120/60 = 2
     * hours. Integer division drops the remainder, and hours always use the plural word.
     */
    private String formatTimeUntil(long time) {
        int mins = (int) Math.ceil(time / 60000.0d);
        String str;
        if (mins > 1440) {
            int days = mins / 1440;
            if (days == 1) {
                str = "ISS is about " + days + " day away!";
            } else {
                str = "ISS is about " + days + " days away!";
            }
        } else if (mins > 60) {
            str = "ISS is about " + (mins / 60) + " hours away!";
        } else if (mins > 0) {
            str = "ISS is about " + mins + " minutes away!";
        } else {
            str = getString(R.string.iss_above_you);
        }
        return str;
    }

    /**
     * Must run before any use of context or preferences, which is why onCreate calls it first.
     */
    private void initPreferences() {
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Walks the passes in list order and acts only on the first non-null pass that starts after
     * now. It records the current time under "time", posts the countdown message, schedules a
     * restart after 3540000 ms (59 minutes) and returns, so later passes are ignored. If no pass
     * lies in the future, nothing is posted or scheduled.
     */
    private void processDates(List<SatellitePass> issPassList) {
        Log.e("IssTrackerService1", "processDates:");
        Date date = new Date();
        for (SatellitePass issPass : issPassList) {
            if (issPass != null && issPass.getStartDate().getTime() > date.getTime()) {
                long timeDelta = Math.abs(date.getTime() - issPass.getStartDate().getTime());
                preferences.edit().putLong("time", date.getTime()).apply();
                showNotification(formatTimeUntil(timeDelta) + "\nVisible at : " + issPass.getStartText() + "\nDuration : " + issPass.getDurationText(), false);
                scheduleAlarm(context, 3540000L, true);
                return;
            }
        }
    }

    /**
     * With repeat true it delegates to the alarm receiver with the delay; with repeat false it
     * ignores timeInMs and cancels the alarm instead.
     */
    public static void scheduleAlarm(Context context, long timeInMs, boolean repeat) {
        if (repeat) {
            ServicesAlarmBroadcastReceiver.scheduleAlarm(context, timeInMs);
        } else {
            ServicesAlarmBroadcastReceiver.cancelAlarm(context, 3);
        }
    }

    /**
     * Posts or replaces the one ISS notification under id 1236 and recreates its channel on O and
     * later. With addAction set, lastErrorCode chooses what the button and a tap on the
     * notification do. If no notification manager is found, nothing is posted and the service is
     * not stopped here.
     */
    private void showNotification(String message, boolean addAction) {
        Log.e("IssTrackerService1", "showNotification1:");
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("nightsky_iss_tracker", "alert_iss_tracker", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Iss Tracker Notification");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.issmarker);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "nightsky_iss_tracker")
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setContentTitle("ISS Tracker")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.issmarker)
                    .setLargeIcon(largeIcon)
                    .setSound(defaultUri)
                    .setWhen(System.currentTimeMillis());

            Log.e("IssTrackerService1", "showNotification1:addAction:" + addAction);
            Log.e("IssTrackerService1", "showNotification1:addAction:" + lastErrorCode);
            if (addAction) {
                // Each branch uses its own request code (11, 22, 33), so the PendingIntents do not
                // overwrite one another.
                // -123: location services are disabled
                if (lastErrorCode == -123) {
                    // NEW_TASK is needed to start an activity from a service context; this branch
                    // also schedules a restart after 120000 ms (2 minutes).
                    Intent intent = new Intent(context, NotificationActivity.class);
                    Log.d("IssTrackerService1", "enable_loc1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent activity;
                    // Android 12 and later require a PendingIntent to declare its mutability, but
                    // FLAG_IMMUTABLE exists only from API 23, hence the version split.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity = PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        activity = PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    builder.addAction(R.drawable.outline_gps_fixed_black_36, "Get Location", activity);
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(""));
                    builder.setContentIntent(activity);

                    scheduleAlarm(context, 120000L, true);

                }
                // -321: no internet connection
                else if (lastErrorCode == -321) {
                    // The -321 branch and the fallback branch send the same broadcast to
                    // OnBootBroadcastReceiver and differ only in the button label and the request
                    // code.
                    Intent intent = new Intent(context, OnBootBroadcastReceiver.class);
                    intent.putExtra("action_get_loc", "get_bg_loc");
                    PendingIntent activity;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity = PendingIntent.getBroadcast(context, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        activity = PendingIntent.getBroadcast(context, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    builder.addAction(R.drawable.outline_gps_fixed_black_36, context.getResources().getString(R.string.no_internet_retry), activity);
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(""));
                    builder.setContentIntent(activity);

                }
                else {
                    Intent intent = new Intent(context, OnBootBroadcastReceiver.class);
                    intent.putExtra("action_get_loc", "get_bg_loc");
                    PendingIntent activity;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity = PendingIntent.getBroadcast(context, 33, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        activity = PendingIntent.getBroadcast(context, 33, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    builder.addAction(R.drawable.outline_gps_fixed_black_36, "Get Location", activity);
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(""));
                    builder.setContentIntent(activity);

                }
            }
            notificationManager.notify(1236, builder.build());
            // Every posted message ends the run, including those from checkLocationPermission,
            // onError and onStartCommand.
            stopSelf();
            return;
        }
        Log.d("NotificationNotify", "null");
    }

    private void stopForegroundService() {
        // Only O and later entered the foreground in onCreate, so earlier versions have nothing to
        // leave.
        Log.e("IssTrackerService1", "stopForegroundService:");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
    }

    /**
     * Only starts from the boot receiver refresh the widget. Widget failures are swallowed so the
     * service still stops, unless a pass lookup is pending, whose callbacks stop it.
     */
    private void updateWidget(Location location) {
        try {
            Log.e("IssTrackerService1", "updateWidget:"+fromBootReceiver);
            if (fromBootReceiver)
                new WidgetUpdater(context).notifyLocation(new MyLocation(1, location.getLatitude(), location.getLongitude(), "", "",
                        GeoUtils.formatCoordinates(location.getLatitude(), location.getLongitude()), "", true, location.getTime()));
        } catch (Exception e) {
        }
        if (!fetchPending)
            stopSelf();
    }

    @Override
    public void onLocation(Location location) {
        Log.e("IssTrackerService1", "onLocationFound:"+location);
        if (location != null) {
            fetchPasses(location);
            updateWidget(location);
        }
    }

    @Override
    public void onErrorMessage(String errorMsg) {
        Log.e("IssTrackerService1", "clearTimer:"+errorMsg);
        timerCleared = true;
        scheduleAlarm(context, 600000L, true);
        stopSelf();
    }

    @Override
    public void onSettingsMet() {
        Log.e("IssTrackerService1", "onLocationCheckMet:"+lastErrorCode);
        checkLocationPermission();
        if (lastErrorCode == 1)
            locationFinder.getCurrentLocation();
        else if (lastErrorCode == 2)
            locationFinder.getLastKnownLocation();
        else
            stopSelf();
    }

    @Override
    public void onError(Exception exception) {
        Log.e("IssTrackerService1", "onLocationSettingNotMet:"+exception.getLocalizedMessage());
        lastErrorCode = -123;
        showNotification(context.getResources().getString(R.string.location_disable), true);
        timerCleared = false;
    }

    @Override
    public void onLocationUnavailable(String message) {
        Log.e("IssTrackerService1", "onLocationPermissionIssue:");
        timerCleared = false;
        checkLocationPermission();
    }

    @Override
    public IBinder onBind(Intent ignored) {
        Log.e("IssTrackerService1", "onBind:");
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("IssTrackerService1", "onCreate:");
        initPreferences();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                startForeground(2222, SkyUtils.buildServiceNotification(context, "IssTracker"));
            else
                startForeground(1111, SkyUtils.buildServiceNotification(context, "IssTracker"));
    }

    @Override
    public void onDestroy() {
        Log.e("IAMMTP", "onDestroy:"+timerCleared);
        if(timerCleared)
            cancelNotification();
        stopForegroundService();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("IssTrackerService1", "onStartCommand:");
        // A sticky restart delivers a null intent
        isForeground = intent != null && intent.getBooleanExtra("isForeground", false);
        fromBootReceiver = intent != null && intent.getBooleanExtra("isFromBootBCR", false);
        if (SkyUtils.isNetworkConnected(context))
            getLocation();
        else {
            lastErrorCode = -321;
            showNotification(context.getResources().getString(R.string.no_internet_connection), true);
        }
        return START_STICKY;
    }

    /**
     * Package-level accessors let other classes in this package read the service context, set
     * fetchPending, or feed a pass list into processDates.
     */
    static Context getServiceContext(IssTrackerService service) {
        return service.context;
    }

    static void setFetchPending(IssTrackerService issTrackerService, boolean pending) {
        issTrackerService.fetchPending = pending;
    }

    static void processPasses(IssTrackerService issTrackerService, List list) {
        issTrackerService.processDates(list);
    }
}
