/*
 * Handles any broadcast it is registered for by first checking billing status, then acting on the
 * result when the billing callbacks arrive. onReceive stores the intent and context in fields
 * because the callbacks run later and read them through the static accessors. onInAppChecked
 * decides premium access from its purchase flag and from isPremium, which only
 * onSubscriptionChecked or onBillingError sets; if it runs before them, isPremium is still false
 * for that decision. Free users have the "background_premium_check" flag cleared and their
 * notification settings reset. Premium users get the flag and a timestamp stored, and only a
 * BOOT_COMPLETED intent then schedules or cancels the services alarm.
 */
package com.pa.nightskyapps.services;

import app.billing.BillingManager;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.ProductDetails;
import com.pa.nightskyapps.helper.NotificationSettingsReset;
import com.pa.nightskyapps.widget.AuroraWidgetProvider;
import com.pa.nightskyapps.widget.SpaceImageWidgetT;
import com.pa.nightskyapps.widget.WeatherWidgetProvider;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class OnBootBroadcastReceiver extends BroadcastReceiver {
    private Intent intent;
    private Context context;
    private boolean isPremium = false;
    private boolean hasPurchases = false;

    /**
     * Returns true at once when the "notification_ISS" preference is on; otherwise it returns true
     * only if at least one of the three widget providers has a placed instance.
     */
    private boolean hasActiveWidgets() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("notification_ISS", false)) {
            int[] mAppWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, WeatherWidgetProvider.class));

            int[] mAppWidgetIds_a = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, AuroraWidgetProvider.class));
            int[] mAppWidgetIds_s = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, SpaceImageWidgetT.class));
            return (mAppWidgetIds.length > 0) || (mAppWidgetIds_a.length > 0) || (mAppWidgetIds_s.length > 0);

        }else return true;
    }

    private void cancelNotification() {
        Log.e("OnBootBR1", "cancelNotification:");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification posted with id 1236 is removed.
        notificationManager.cancel(1236);
    }

    private void scheduleAlarm(Context context,boolean trueIfScheduling) {
        if (trueIfScheduling) {
            // Fires the services alarm one minute (60000 ms) from now, replacing any pending one.
            ServicesAlarmBroadcastReceiver.scheduleAlarm(context, 60000);
        } else {
            // cancelAlarm uses the id only in its log line; the alarm it cancels is matched by
            // request code 3.
            ServicesAlarmBroadcastReceiver.cancelAlarm(context, 1);
        }
    }

    private void onBootCompleted() {
        // For any other action the billing work still runs, but nothing is scheduled or cancelled.
        if (Objects.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            if (hasActiveWidgets()){
                cancelNotification();
                scheduleAlarm(context,true);
            }else{
                scheduleAlarm(context,false);
            }
        }
    }

    public void checkPremiumStatus(Context context) {
        BillingManager.BillingCallbacks callbacks = new BillingManager.BillingCallbacks() {
            @Override
            public void onBillingError(int responseCode) {
                // Only records non-premium; no preference is written and no boot handling starts
                // from this callback.
                setPremium(OnBootBroadcastReceiver.this, false);
            }

            @Override
            public void onYearlyProduct(ProductDetails yearlyProduct) {

            }

            @Override
            public void onSubscriptionChecked(boolean isSubscribed) {
                setPremium(OnBootBroadcastReceiver.this, isSubscribed);
            }

            @Override
            public void onInAppChecked(boolean hasPurchases, List inappPurchases) {
                try {
                    // has in-app purchases
                    setHasPurchases(OnBootBroadcastReceiver.this, hasPurchases);

                    boolean unlockFeature = false;
                    // Either an active subscription or an in-app purchase unlocks the premium
                    // path.
                    if (isPremium(OnBootBroadcastReceiver.this) || hasPurchases(OnBootBroadcastReceiver.this)) unlockFeature = true;

                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext(OnBootBroadcastReceiver.this));

                    if (!unlockFeature) {
                        Log.i("OnBootBR1", "You are using free version");
                        prefs.edit().putBoolean("background_premium_check", false).apply();
                        // The free path never reaches onBootCompleted, so no alarm is scheduled or
                        // cancelled for free users.
                        new NotificationSettingsReset().reset(getContext(OnBootBroadcastReceiver.this));
                    } else {
                        Log.i("OnBootBR1", "You are using premium version");
                        prefs.edit().putBoolean("background_premium_check", true).apply();
                        // Wall-clock epoch milliseconds of the last successful premium check.
                        prefs.edit().putLong("background_premium_check_time", Calendar.getInstance().getTimeInMillis()).apply();
                        handleBootAction(OnBootBroadcastReceiver.this);
                    }
                } catch (Exception e) {
                    Log.i("OnBootBR1", "isInAppPurchased::" + e.getMessage());
                }
            }

            @Override
            public void onPurchaseAcknowledged() {

            }

        };
        // initClient must come before startConnection; the callbacks above fire only after the
        // connection is made.
        BillingManager mBillingManager = new BillingManager(context, 2, callbacks);
        mBillingManager.initClient();
        mBillingManager.startConnection();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("OnBootBR1", "onReceive:" + intent.getAction());
        this.intent = intent;
        this.context = context;
        checkPremiumStatus(context);
    }

    static Context getContext(OnBootBroadcastReceiver onBootBroadcastReceiver) {
        return onBootBroadcastReceiver.context;
    }

    static void setPremium(OnBootBroadcastReceiver onBootBroadcastReceiver, boolean isPremium) {
        onBootBroadcastReceiver.isPremium = isPremium;
    }

    static boolean isPremium(OnBootBroadcastReceiver onBootBroadcastReceiver) {
        return onBootBroadcastReceiver.isPremium;
    }

    static void setHasPurchases(OnBootBroadcastReceiver onBootBroadcastReceiver, boolean hasPurchases) {
        onBootBroadcastReceiver.hasPurchases = hasPurchases;
    }

    static boolean hasPurchases(OnBootBroadcastReceiver onBootBroadcastReceiver) {
        return onBootBroadcastReceiver.hasPurchases;
    }

    /**
     * Lets the anonymous billing callback run the private boot logic.
     */
    static void handleBootAction(OnBootBroadcastReceiver onBootBroadcastReceiver){
        onBootBroadcastReceiver.onBootCompleted();
    }
}
