/*
 * Sets, cancels and receives a one-shot wake-up alarm addressed to this receiver. When the alarm
 * fires with the "iss_tracker" service extra, the receiver holds a partial wake lock while it asks
 * WorkScheduler to schedule tracking; any other intent is only logged.
 */
package com.pa.nightskyapps.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.pa.nightskyapps.helper.WorkScheduler;

public class ServicesAlarmBroadcastReceiver extends BroadcastReceiver {
    public static void cancelAlarm(Context context, int id) {
        Log.d("ServicesABCR1", "cancelCalendarAlarm:"+id);
        Context c = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so this intent without the "service" extra still
        // finds the alarm set with request code 3.
        alarmManager.cancel(PendingIntent.getBroadcast(c, 3, new Intent(c, ServicesAlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public static void scheduleAlarm(Context context, long inMilliseconds) {
        Context applicationContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        Intent intentRestartService = new Intent(applicationContext, ServicesAlarmBroadcastReceiver.class);
        intentRestartService.putExtra("service", "iss_tracker");
        // Cancels any pending alarm before setting the new one, so only one is ever outstanding.
        alarmManager.cancel(PendingIntent.getBroadcast(applicationContext, 3, intentRestartService, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        PendingIntent restartServicePendingIntent = PendingIntent.getBroadcast(applicationContext, 3, intentRestartService, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Wall-clock time, matching RTC_WAKEUP; with 60000 the alarm fires one minute after this
        // call.
        long timestamp = System.currentTimeMillis() + inMilliseconds;
        Log.d("ServicesABCR1", "setCalendarAlarm" + timestamp);

        // A one-shot alarm that may fire during Doze; it does not repeat, so another one exists
        // only if scheduleAlarm is called again.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, restartServicePendingIntent);
    }

    @Override // must be public
    public void onReceive(Context context, Intent intent) {
        PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nasa:wakelock");
        // The 60-second timeout releases the lock even if the explicit release below is never
        // reached.
        wl.acquire(60000);
        String intentAction=null;
        if (intent != null)
            intentAction=intent.getStringExtra("service");
        if (intentAction != null && intentAction.equals("iss_tracker")) {
            Log.d("ServicesABCR1", "onReceive:ok");
            new WorkScheduler().scheduleTracking(context, false, false, -200.0, -200.0);
        }else{
            Log.d("ServicesABCR1", "onReceive:not:ok:"+intentAction);
        }
        wl.release();
    }
}
