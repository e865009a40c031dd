package app.notification;

import android.app.Notification;

import com.pa.nightskyapps.services.NotificationService;

/**
 * Starts the given NotificationService in the foreground with the given id, notification and
 * foreground service type, passing all three through unchanged.
 */
public abstract class ServiceForeground {

    public static void startForeground(NotificationService service, int alertNotificationId, Notification foreground, int foregroundServiceTypeLocation) {
        service.startForeground(alertNotificationId, foreground,foregroundServiceTypeLocation);
    }
}
