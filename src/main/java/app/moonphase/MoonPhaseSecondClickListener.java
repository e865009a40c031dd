package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Forwards clicks to the activity's second click handler.
 */
public final class MoonPhaseSecondClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseSecondClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeOpenUpgrade(this.activity, view);
    }
}
