/*
 * Click listener that forwards its stored activity and the clicked view to
 * MoonPhaseMainT.invokeResetToToday. It holds no date state itself.
 */
package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Resets the shown date to today.
 */
public final class MoonPhaseTodayClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseTodayClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeResetToToday(this.activity, view);
    }
}
