package app.notification;

import android.app.NotificationChannel;

/**
 * Sets a notification channel's light color for the alert channel built by AlertNotifier.
 */
public abstract class ChannelColor {
    public static void setLightColor(NotificationChannel channel, int color) {
        channel.setLightColor(color);
    }
}
