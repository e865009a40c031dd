package com.pa.lightpollutionmap.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.pa.nightskyapps.MapsActivityT;
import com.pa.lightpollutionmap.R;
import com.pa.nightskyapps.network.KpVolleyLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class NotificationService extends Service implements KpVolleyLoader.KpResultCallback {

    static final String TAG = NotificationService.class.getSimpleName();

    private Runnable pollRunnable;
    private NotificationService service;

    private Date lastFetchTime = null;
    private int intervalMinutes = 5;

    private HashSet<String> previousLines = new HashSet<>();
    private Handler handler  = new Handler();
    private int lastNotificationId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command replaces pollRunnable, so an earlier one is removed first and
        // onDestroy removes the only one posted.
        handler.removeCallbacks(pollRunnable);
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                refreshKp();
                // Re-posts itself every 5 seconds, so the interval check above is the real rate
                // limit. This keeps running until onDestroy removes the callback.
                handler.postDelayed(this, 5000);
            }
        };

        pollRunnable.run();
        Toast.makeText(this, "Service Started", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "Service started...");

        // START_NOT_STICKY means the system does not recreate the service if it kills it.
        return START_NOT_STICKY;
    }


    // Starts a new fetch only when more than intervalMinutes have passed since the last one
    private void refreshKp() {

        Date date = Calendar.getInstance().getTime();

        // Uses strict ">" on whole minutes, with intervalMinutes = 5. A fetch therefore starts
        // only once 6 or more full minutes have passed. Example: a gap of 5m59s truncates to 5
        // minutes and does not fetch.
        if (lastFetchTime == null || TimeUnit.MILLISECONDS.toMinutes(date.getTime() - lastFetchTime.getTime()) > intervalMinutes) {
            new KpVolleyLoader(service, service).fetchKpIndex();
            // The time is recorded when the task is launched, not when it succeeds. A failed fetch
            // still waits a full interval before the next attempt.
            lastFetchTime = (java.util.Date) date.clone();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollRunnable);
        Toast.makeText(this, "Service Stopped", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "Service stopped...");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSuccess(String values) {
        HashSet<String> newValues = new HashSet<>();
        for (String value: values.split("\n")) {
            value = value.trim();
            // Skips lines starting with '#' or ':'. Blank lines pass this filter; the Kp parse
            // below skips them.
            if (!value.startsWith("#") && !value.startsWith(":")) {
                newValues.add(value);
            }
        }

        Boolean foundChanges = false;

        foundChanges = true;

        if (foundChanges) {
                for (String line : newValues) {
                    // Notify only about lines that were not in the previous fetch
                    if (!previousLines.contains(line)) {
                        // Takes the last space-separated token of the line as the Kp value. A line
                        // that does not end in a number is skipped.
                        double kp;
                        try {
                            kp = Double.parseDouble(line.split(" ")[line.split(" ").length-1]);
                        } catch (NumberFormatException e) {
                            continue;
                        }

                        String subtitle = "";
                        // A Kp below 4.0 leaves the subtitle empty, and no notification is shown.
                        if (kp >= 4.0 && kp < 5.0) {
                            subtitle = "Geomagnetic activity is active. Aurora has a slim chance of being visible.";
                        } else if (kp >= 5.0 && kp < 6.0) {
                            subtitle = "Geomagnetic activity is in a minor storm. Aurora has a slight chance of being visible.";
                        } else if (kp >= 6.0 && kp < 7.0) {
                            subtitle = "Geomagnetic activity is a moderate storm. Aurora has a small chance of being visible.";
                        } else if (kp >= 7.0 && kp < 8.0) {
                            subtitle = "Geomagnetic activity is in a strong storm. Aurora has a moderate chance of being visible.";
                        } else if (kp >= 8.0 && kp < 9.0) {
                            subtitle = "Geomagnetic activity is in a severe storm. Aurora has a good chance of being visible.";
                        } else if (kp >= 9.0) {
                            subtitle = "Geomagnetic activity is in an extreme storm. Aurora has a great chance of being visible.";
                        }
                        if (!subtitle.isEmpty()) {
                            showAuroraNotification(R.drawable.kp_alert_icon, "Global Aurora Alert", "Alerts", subtitle);
                        }
                    }
                }
        }

        // The set is replaced rather than merged. A line that drops out of one fetch and comes
        // back in a later one is notified again.
        previousLines = newValues;
    }

    private void showAuroraNotification(int resourceID, String title, String summary, String text) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), resourceID);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service);
        notificationBuilder.setSmallIcon(resourceID);
        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setContentTitle(title); // Title
        notificationBuilder.setContentText(text); // Subtitle

        // On API 16 and above, the expanded style also replaces the small icon that was set from
        // resourceID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder
                    .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(text).setBigContentTitle(title).setSummaryText(summary))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_notify_meteor_shower);
        }

        notificationBuilder.setColor(ContextCompat.getColor(service, R.color.notification_color));
        // Uses seconds since the epoch as the notification id, moved past the last id used, so
        // alerts posted within the same second keep their own ids.
        int index = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        index = lastNotificationId = Math.max(index, lastNotificationId + 1);
        Intent goBackIntent = new Intent(getApplicationContext(), MapsActivityT.class);
        goBackIntent.putExtra("notificationId", index);
        // Request code 0 reuses any existing matching PendingIntent. Its extras are not updated,
        // so notificationId may hold the id from an earlier alert.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, goBackIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        NotificationManagerCompat notificationManager =  NotificationManagerCompat.from(service);
        notificationManager.notify(index, notification);

    }

    @Override
    public void onError(String error) {
        Log.e(TAG, "error getting KP values");
    }

}
