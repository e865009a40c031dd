/*
 * Click listener that forwards its stored activity and the clicked view to
 * MoonPhaseMainT.invokeStepBackOneDay. It holds no date state itself.
 */
package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Steps the shown date back by one day.
 */
public final class MoonPhaseStepBackClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseStepBackClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeStepBackOneDay(this.activity, view);
    }
}
