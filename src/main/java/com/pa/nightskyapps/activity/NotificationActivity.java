/*
 * Handles a tap on one of the app's notifications. It reads an integer ACTION extra and clears
 * notification 1236. Action -101 opens the system location settings, -102 or -103 opens this app's
 * details settings page, and anything else just closes. Every branch ends in cancelNotification,
 * which finishes the activity, and every path then schedules the services alarm two minutes ahead.
 */
package com.pa.nightskyapps.activity;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pa.nightskyapps.services.ServicesAlarmBroadcastReceiver;

import app.ui.LayoutIds;
import app.ui.ThemedActivity;

public class NotificationActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 when there are no extras or no ACTION key, so that case takes the default
        // branch.
        int action=0;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null) {
            action = extras.getInt("ACTION");

        }
        Log.e("NotiActivity1", "NotificationActivity:Action:"+action );
        setContentView(LayoutIds.activity_notification);
        clearNotification();
        if(action == -101) {
            openLocationSettings();
        } else if(action == -102 || action == -103){

            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            i.setData(uri);
            startActivity(i);
            cancelNotification(2);

        } else {
            cancelNotification(10);
        }
        // Still runs after finish(), which only marks the activity to close; 2*60*1000 gives
        // 120000 ms.
        ServicesAlarmBroadcastReceiver.scheduleAlarm(this,2*60*1000l);
    }

    private void openLocationSettings() {
        Intent i = new Intent();
        final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$LocationSettingsActivity");
        i.setComponent(cn);
        startActivity(i);
        cancelNotification(9);
    }

    private void clearNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1236);
    }

    /**
     * The id is only logged; notification 1236 is the one cancelled.
     */
    private void cancelNotification(int id) {
        Log.e("NotiActivity1", "cancelNotification:"+id);
        clearNotification();
        finish();
    }
}
