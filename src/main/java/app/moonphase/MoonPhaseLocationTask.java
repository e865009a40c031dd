/*
 * Runnable that captures an activity and a Location at construction. Its run method hands both to
 * MoonPhaseMainT.invokeApplyLocation, so it can be queued and run later.
 */
package app.moonphase;

import android.location.Location;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

public final class MoonPhaseLocationTask implements Runnable {
    public final MoonPhaseMainT activity;
    public final Location location;

    public MoonPhaseLocationTask(MoonPhaseMainT activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public final void run() {
        MoonPhaseMainT.invokeApplyLocation(this.activity, this.location);
    }
}
