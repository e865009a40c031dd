package widget.bridge;

/**
 * Runnable that starts the premium check on the given widget provider when run.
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
