package widget.bridge;

/**
 * Runnable that queues the location work of the given widget provider when run.
 */
public final class AuroraWidgetUpdateTask implements Runnable {
    public final com.pa.nightskyapps.widget.BaseWidgetProvider provider;

    public AuroraWidgetUpdateTask(com.pa.nightskyapps.widget.BaseWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        com.pa.nightskyapps.widget.BaseWidgetProvider.requestLocationWork(provider);
    }
}
