package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Forwards clicks to the activity's first click handler.
 */
public final class MoonPhaseFirstClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseFirstClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeStepBackOneDay(this.activity, view);
    }
}
