package app.moonphase;

import app.aurora2.ItemDao;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Runnable that applies the location selected in the given ItemDao to the activity.
 */
public final class MoonPhaseLastLocationTask implements Runnable {
    public final MoonPhaseMainT activity;
    public final ItemDao locationDao;

    public MoonPhaseLastLocationTask(MoonPhaseMainT activity, ItemDao locationDao) {
        this.activity = activity;
        this.locationDao = locationDao;
    }

    @Override
    public final void run() {
        MoonPhaseMainT.invokeApplyLastLocation(this.activity, this.locationDao);
    }
}
