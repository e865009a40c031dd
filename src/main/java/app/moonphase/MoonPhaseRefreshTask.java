/*
 * Runnable whose run method calls MoonPhaseMainT.invokeRecheckLocationSettings on the activity
 * given at construction.
 */
package app.moonphase;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

public final class MoonPhaseRefreshTask implements Runnable {
    public final MoonPhaseMainT activity;

    public MoonPhaseRefreshTask(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MoonPhaseMainT.invokeRecheckLocationSettings(this.activity);
    }
}
