package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Forwards clicks to the activity's sixth click handler.
 */
public final class MoonPhaseSixthClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseSixthClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeStepForwardOneDay(this.activity, view);
    }
}
