package app.moonphase;

import app.aurora2.ItemDao;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Runnable that applies the given ItemDao to the activity's calendar display.
 */
public final class MoonPhaseCalendarTask implements Runnable {
    public final MoonPhaseMainT activity;
    public final ItemDao calendarEvent;

    public MoonPhaseCalendarTask(MoonPhaseMainT activity, ItemDao calendarEvent) {
        this.activity = activity;
        this.calendarEvent = calendarEvent;
    }

    @Override
    public final void run() {
        MoonPhaseMainT.invokeApplyLastLocation(this.activity, this.calendarEvent);
    }
}
