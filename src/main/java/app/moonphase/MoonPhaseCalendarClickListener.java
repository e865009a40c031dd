/*
 * Holds a MoonPhaseMainT and, on each click, calls the static
 * MoonPhaseMainT.invokeOpenMoonCalendar with that activity and the clicked view.
 */
package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Opens the moon calendar.
 */
public final class MoonPhaseCalendarClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseCalendarClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeOpenMoonCalendar(this.activity, view);
    }
}
