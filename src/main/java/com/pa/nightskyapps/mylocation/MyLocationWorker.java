/*
 * Runs as a WorkManager task that first turns itself into a foreground location job, then reads
 * the cached GPS and network fixes and reports the newer fix's latitude and longitude as output
 * data. doWork builds the foreground notification through createForegroundInfo, which creates its
 * channel on Android O and later. It then calls getLastBestLocation, and returnLocData turns the
 * chosen fix into a success result, or into a failure when no fix exists.
 */
package com.pa.nightskyapps.mylocation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyLocationWorker extends Worker {
    private NotificationManager notificationManager;

    public MyLocationWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * Registers the high-importance channel that the foreground notification posts to. It is
     * called only on API 26 and later, because NotificationChannel does not exist before that, and
     * it also replaces the field set in the constructor.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel(Context context, String channelId) {
        Log.e("MyLocationWorker1", "createChannel:");
        notificationManager =
                (NotificationManager) context.getApplicationContext().
                        getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, "foreground_service_notification",
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("foreground_service_notification");
        notificationManager.createNotificationChannel(channel);
    }

    @NonNull
    private ForegroundInfo createForegroundInfo() {
        Log.e("MyLocationWorker1", "createForegroundInfo:");
        Context context = getApplicationContext();
        // The cancel action is a WorkManager PendingIntent tied to this work's id, so tapping it
        // cancels this worker only.
        PendingIntent intent = WorkManager.getInstance(context).createCancelPendingIntent(getId());
        String id = "tanni_worker";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, id);
        }
        Notification notification = new NotificationCompat.Builder(context, id)
                .setContentTitle("Widget loading location")
                .setTicker("Widget loading location")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_delete, "cancel" , intent)
                .build();
        // From Android Q the foreground info declares the location service type so that location
        // access is allowed while in the foreground; earlier versions use the constructor without
        // a type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new ForegroundInfo(157, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            return new ForegroundInfo(157, notification);
        }
    }

    /**
     * Compares the timestamps of both providers' cached fixes, and a missing fix counts as time 0.
     * Example: GPS at 5000 and network at 4000 gives 1000 > 0, so the GPS fix wins; equal times or
     * a null GPS fix select the network fix, and if that is also null the work fails. The platform
     * calls need location permission granted beforehand.
     */
    private Result getLastBestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Log.i("MyLocationWorker1", "getLastBestLocationGPSLocationTime"+locationGPS);
        Log.i("MyLocationWorker1", "getLastBestLocationNetLocationTime"+locationNet);
        long GPSLocationTime = 0;
        if (null != locationGPS) {
            GPSLocationTime = locationGPS.getTime();
        }

        long NetLocationTime = 0;

        if (null != locationNet) {
            NetLocationTime = locationNet.getTime();
        }
        Log.i("MyLocationWorker1", "getLastBestLocationGPSLocationTime"+GPSLocationTime);
        Log.i("MyLocationWorker1", "getLastBestLocationNetLocationTime"+NetLocationTime);

        // The network fix wins unless the GPS fix is strictly newer
        if ( 0 < GPSLocationTime - NetLocationTime ) {
            return returnLocData(locationGPS);
        }
        else
            return returnLocData(locationNet);

    }
    /**
     * Packs a fix under KEY_MYLOC_LAT and KEY_MYLOC_LNG, so whatever observes this work must read
     * those exact keys; a null location gives a failure with no output data.
     */
    private Result returnLocData(Location location){
        if(location==null)
            return Result.failure();
        else{
            Data results = new Data.Builder()
                    .putDouble("KEY_MYLOC_LAT", location.getLatitude())
                    .putDouble("KEY_MYLOC_LNG", location.getLongitude())
                    .build();
            return Result.success(results);
        }
    }


    @NonNull
    @Override
    public Result doWork() {
        Log.e("MyLocationWorker1", "doWork:");
        // The returned future is not awaited, so the location read starts at once.
        setForegroundAsync(createForegroundInfo());
        return getLastBestLocation(getApplicationContext());

    }
}
