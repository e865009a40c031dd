package app.moonphase;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Runnable that shows the given text on the given activity.
 */
public final class MoonPhaseTextTask implements Runnable {
    public final MoonPhaseMainT activity;
    public final String message;

    public MoonPhaseTextTask(MoonPhaseMainT activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        MoonPhaseMainT.invokeShowLocationError(this.activity, this.message);
    }
}
