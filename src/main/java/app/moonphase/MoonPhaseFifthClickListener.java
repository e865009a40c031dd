package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Forwards clicks to the activity's fifth click handler.
 */
public final class MoonPhaseFifthClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseFifthClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeOpenMoonCalendar(this.activity, view);
    }
}
