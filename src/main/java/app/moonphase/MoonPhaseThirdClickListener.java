package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Forwards clicks to the activity's third click handler.
 */
public final class MoonPhaseThirdClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseThirdClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeOpenAppSettings(this.activity, view);
    }
}
