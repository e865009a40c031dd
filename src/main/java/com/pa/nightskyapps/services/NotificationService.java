/*
 * Runs as a foreground service that, while started, polls a Kp index source through KpVolleyLoader
 * and raises an alert for each reading it has not seen before. onStartCommand posts a runnable on
 * the service's Handler that runs every 5 seconds. Each tick calls fetchKpData, which starts a
 * network load only when more than five whole minutes have passed since the last one. The loader
 * answers through onSuccess or onError. onSuccess passes the body to processKpData, which compares
 * its lines with the set kept from the previous response; each new JSON reading with Kp of 4 or
 * more gets text from getStormDescription and is posted by showNotification. The handler,
 * lastCheckTime and lastEntries carry state between ticks, and onDestroy removes the pending
 * runnable.
 */
package com.pa.nightskyapps.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pa.nightskyapps.MapsActivityT;
import com.pa.nightskyapps.helper.NotificationChannelHelper;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.network.KpVolleyLoader;

import app.notification.ServiceForeground;
import app.ui.ColorIds;
import app.ui.DrawableIds;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground service that polls the Kp index and posts an alert for each data line not seen in the
 * previous fetch whose Kp is 4 or more.
 */
public class NotificationService extends Service implements KpVolleyLoader.KpResultCallback {
    static final String TAG = NotificationService.class.getSimpleName();
    /**
     * Built with no looper argument, so it uses the looper of the thread that constructs the
     * service; the periodic runnable and every fetchKpData call run there.
     */
    private final Handler handler = new Handler();
    private Runnable periodicTask;
    private Context context;

    /**
     * Null until the first load is started, so the first tick always fetches.
     */
    private Date lastCheckTime = null;
    /**
     * Trimmed lines from the previous response; while empty there is no baseline, and the next
     * processKpData call only records lines without alerting.
     */
    private HashSet lastEntries=new HashSet();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
            // The same channel id is passed on both foreground paths; only the notification id and
            // the API used differ.
            String CHANNEL_ID = "KP_Notification";
            // Below Android O neither branch runs, so the service never calls startForeground
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android Q the foreground start also declares the data-sync service
                    // type, using id 2222 instead of the 1111 used on O to P.
                    ServiceForeground.startForeground(this, 2222, SkyUtils.buildServiceNotification(context, CHANNEL_ID), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else
                    startForeground(1111, SkyUtils.buildServiceNotification(context, CHANNEL_ID));
            }
    }

    @Override
    public void onDestroy() {
        // Removes the pending tick so no check runs after the service is destroyed.
        handler.removeCallbacks(periodicTask);
        Toast.makeText(this, "Service Stopped", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "Service stopped...");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The runnable re-posts itself every 5 seconds, but fetchKpData throttles the real network
        // call to one per more than 5 minutes. A runnable from an earlier start is removed first.
        handler.removeCallbacks(periodicTask);
        periodicTask = new Runnable() {
            public void run() {
                NotificationService.triggerCheck(NotificationService.this);
                // Re-posted only after the check returns, so the 5 seconds count from the end of
                // each tick.
                handler.postDelayed(this, 5*1000);
            }
        };

        // Runs the first check at once; each further call to onStartCommand replaces the runnable,
        // so onDestroy removes the only one posted.
        periodicTask.run();

        Toast.makeText(this, "Service Started", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "Service started...");
        // If the process is killed the system does not recreate the service; polling resumes only
        // on a new start.
        return START_NOT_STICKY;
    }


    private void fetchKpData(){
        Date currentTime = Calendar.getInstance().getTime();
        // toMinutes truncates, so the gap must reach six whole minutes: 5 min 59 s gives 5, which
        // is not more than 5, so nothing happens; 6 min 0 s gives 6 and the load starts. With
        // 5-second ticks, loads are about 6 minutes to 6 minutes 5 seconds apart.
        if (lastCheckTime == null || TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - lastCheckTime.getTime()) > 5) {
            KpVolleyLoader loader = new KpVolleyLoader(context, this);
            loader.fetchKpIndex();
            // Stamped when the request is sent, not when it answers, so a failed load also waits
            // the full interval before the next try.
            lastCheckTime = (Date)currentTime.clone();
        }
    }

    /**
     * Bands are half-open on their upper bound, for example 5.33 falls in [5, 6) and gives the
     * minor-storm text. Any value below 4, or NaN, where every comparison is false, returns the
     * empty string that processKpData uses to skip the alert.
     */
    private String getStormDescription(double kp) {
        return
                (kp >= 4 && kp < 5 ? "Geomagnetic activity is active. Aurora has a slim chance of being visible."
                        : kp >= 5 && kp < 6 ? "Geomagnetic activity is in a minor storm. Aurora has a slight chance of being visible."
                        : kp >= 6 && kp < 7 ? "Geomagnetic activity is a moderate storm. Aurora has a small chance of being visible."
                        : kp >= 7 && kp < 8 ? "Geomagnetic activity is in a strong storm. Aurora has a moderate chance of being visible."
                        : kp >= 8 && kp < 9 ? "Geomagnetic activity is in a severe storm. Aurora has a good chance of being visible."
                        : kp >= 9 ? "Geomagnetic activity is in an extreme storm. Aurora has a great chance of being visible."
                        : "");
    }

    private void showNotification(String desc) {

        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "notification_service";
        // The channel is created again on each alert with the same id, so every alert uses one
        // high-importance channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "notification_service1";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            NotificationChannelHelper.setChannelDescription(mChannel, name);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        String title = "Global Aurora Alert";

        // One drawable supplies the first small icon and, decoded to a bitmap, the large icon.
        int res =  DrawableIds.kp_alert_icon;

        Bitmap bigPic=BitmapFactory.decodeResource(getResources(), res);
        NotificationCompat.Builder userNotification = new
                NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);

        userNotification.setSmallIcon(res);
        userNotification.setLargeIcon(bigPic);
        userNotification.setContentTitle(title);
        userNotification.setContentText(desc);
        // The chained setters after setStyle repeat the title and text and set the small icon
        // again; the builder keeps the last value, so the built alert uses
        // DrawableIds.meteorShowerEndColor as its small icon.
        userNotification.setStyle(
                new NotificationCompat.BigTextStyle(userNotification)
                        .bigText(desc)
                        .setBigContentTitle(title)
                        .setSummaryText("Alerts"))
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(DrawableIds.meteorShowerEndColor);
        userNotification.setColor(ContextCompat.getColor(context, ColorIds.notification_color));
        long currentTS = new Date().getTime();
        // Seconds since the epoch, kept below Integer.MAX_VALUE: 1,700,000,000,000 ms becomes
        // 1,700,000,000, which is already smaller and stays unchanged. Two alerts within the same
        // second share an id, so the second replaces the first.
        int id = (int) (currentTS/1000 % Integer.MAX_VALUE);

        Intent intent = new Intent(getApplicationContext(), MapsActivityT.class);

        intent.putExtra("notificationId", id);

        // Every alert uses request code 0 with FLAG_UPDATE_CURRENT, and PendingIntent matching
        // ignores extras, so all alerts share one intent whose notificationId is the newest
        // alert's.
        userNotification.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        mNotificationManager.notify(id, userNotification.build());
    }

    /**
     * Static accessors that reach this instance's private state; getHandler returns the handler
     * the periodic runnable is posted on.
     */
    static Handler getHandler(NotificationService obj) {
        return obj.handler;
    }

    static void triggerCheck(NotificationService obj) {
        obj.fetchKpData();
    }

    public NotificationService() {

    }

    @Override
    public void onSuccess(String response) {
        processKpData(response);
    }

    @Override
    public void onError(String error) {
        // Only logs; lastCheckTime was already set when the request went out, so the retry waits
        // for the next interval.
        Log.e(TAG, "onLoadWingKpError:"+error.toString());
    }

    /**
     * Keeps every trimmed line that does not start with '#' or ':', blank lines included, and
     * compares the set with the previous fetch. The Kp feed answers one JSON line per reading.
     */
    public void processKpData(String content) {
        // Split by newline
        HashSet newEntries = new HashSet<>();

        // Lines ending in "\r\n" still match across fetches because each line is trimmed below.
        String data[] = content.split("\n");

        for (String line : data) {
            // If the line does not start with : or #, read the values...

            line = line.trim();
            if (!line.startsWith("#") && !line.startsWith(":")) {

                newEntries.add(line);
            }
        }

        // A response whose lines all start with '#' or ':' also leaves the stored set empty, so
        // the response after it is treated as a baseline again.
        if (!lastEntries.isEmpty()) {
            // it's not the first time we call it

            Iterator it = newEntries.iterator();
            while (it.hasNext()) {
                String entry = (String) it.next();

                // Lines are compared as exact strings, so a reading sent again with any change in
                // spacing or field order counts as new.
                if (!lastEntries.contains(entry)) {
                    // new entry: a JSON reading whose "kp" holds the Kp value
                    try {
                        // A blank line, a line that is not JSON, or an object without "kp" throws
                        // JSONException. It is caught for that entry only, and the loop goes on
                        // with the rest.
                        String desc = getStormDescription(new JSONObject(entry).getDouble("kp"));
                        // readings below Kp 4 have no storm text and get no alert
                        if (!desc.isEmpty()) {
                            showNotification(desc);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "processKpData:" + e.getMessage());
                    }
                }
            }
        }

        // Replaced whether or not any alert was posted or parsed, so each line alerts at most once
        // while it stays in consecutive responses.
        lastEntries=newEntries;


    }

}
