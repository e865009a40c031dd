package app.notification;

import android.app.NotificationChannel;

/**
 * Turns a notification channel's lights on or off; AlertNotifier turns them on.
 */
public abstract class ChannelLights {
    public static void setLights(NotificationChannel channel, boolean enabled) {
        channel.enableLights(enabled);
    }
}
