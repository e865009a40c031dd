/*
 * Runnable that, when run, passes its stored activity and message to
 * MoonPhaseMainT.invokeShowLocationMessage. Both values are fixed at construction.
 */
package app.moonphase;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

public final class MoonPhaseMessageTask implements Runnable {
    public final MoonPhaseMainT activity;
    public final String message;

    public MoonPhaseMessageTask(MoonPhaseMainT activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        MoonPhaseMainT.invokeShowLocationMessage(this.activity, this.message);
    }
}
