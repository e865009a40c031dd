package com.pa.nightskyapps.helper;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Switches off the premium notification settings for an unpaid user: the same locked set the
 * settings screen switches off on an unpaid answer, and the ISS pass notifications.
 */
public class NotificationSettingsReset {

    public void reset(Context context) {
        // All five values go in one edit, so they are applied together. The frequency is stored as
        // a string, so readers have to parse it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("global_aurora_alerts", false)
                .putBoolean("switch_enable_local_alerts", false)
                .putBoolean("other_alerts", false)
                .putString("temp_sync_frequency", "180")
                .putBoolean("notification_ISS", false)
                .apply();
    }
}
