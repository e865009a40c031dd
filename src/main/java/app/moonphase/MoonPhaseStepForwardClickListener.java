/*
 * Click listener that forwards its stored activity and the clicked view to
 * MoonPhaseMainT.invokeStepForwardOneDay. It keeps no date of its own.
 */
package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Steps the shown date forward by one day.
 */
public final class MoonPhaseStepForwardClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseStepForwardClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeStepForwardOneDay(this.activity, view);
    }
}
