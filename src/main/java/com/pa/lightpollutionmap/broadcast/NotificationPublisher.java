/*
 * Broadcast receiver that posts a ready-built Notification taken from the intent; the sender must
 * put it under NOTIFICATION_KEY and its id under NOTIFICATION_ID_KEY.
 */
package com.pa.lightpollutionmap.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION_ID_KEY = "notification-id";
    public static String NOTIFICATION_KEY = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION_KEY);
        // A missing id defaults to 0, so such notifications replace each other.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID_KEY, 0);
        notificationManager.notify(notificationId, notification);
    }
}
