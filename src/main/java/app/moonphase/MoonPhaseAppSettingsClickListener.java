package app.moonphase;

import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

/**
 * Uses a granted location permission, or else opens the app's system settings page.
 */
public final class MoonPhaseAppSettingsClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseAppSettingsClickListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeOpenAppSettings(this.activity, view);
    }
}
