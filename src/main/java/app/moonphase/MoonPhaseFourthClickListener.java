package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Forwards clicks to the activity's fourth click handler.
 */
public final class MoonPhaseFourthClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseFourthClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeResetToToday(this.activity, view);
    }
}
