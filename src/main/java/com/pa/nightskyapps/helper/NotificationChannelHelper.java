package com.pa.nightskyapps.helper;

import android.app.NotificationChannel;

/**
 * Static helper that sets the user-visible description of a channel.
 */
public abstract class NotificationChannelHelper {
    public static void setChannelDescription(NotificationChannel channel, String description) {
        // A changed description reaches the system only when the channel is passed to
        // createNotificationChannel.
        channel.setDescription(description);
    }
}
