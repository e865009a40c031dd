package app.moonphase;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Runnable that shows the given text as the activity's location error.
 */
public final class MoonPhaseLocationErrorTask implements Runnable {
    public final MoonPhaseMainT activity;
    public final String message;

    public MoonPhaseLocationErrorTask(MoonPhaseMainT activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        MoonPhaseMainT.invokeShowLocationError(this.activity, this.message);
    }
}
