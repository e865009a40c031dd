/*
 * Click listener that forwards its stored activity and the clicked view to
 * MoonPhaseMainT.invokeOpenUpgrade. It has no state beyond that activity.
 */
package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Opens the upgrade screen.
 */
public final class MoonPhaseUpgradeClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseUpgradeClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeOpenUpgrade(this.activity, view);
    }
}
