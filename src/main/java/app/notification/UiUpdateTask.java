package app.notification;

/**
 * Runnable that posts a Kp alert through AlertNotifier; run on the UI thread.
 */
public final class UiUpdateTask implements Runnable {
    public final AlertNotifier notifier;
    public final String text;
    public final int notificationId;

    public UiUpdateTask(AlertNotifier notifier, String text, int notificationId) {
        this.notifier = notifier;
        this.text = text;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        AlertNotifier.showAlertFrom(notifier, text, notificationId);
    }
}
