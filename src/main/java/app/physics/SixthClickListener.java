package app.physics;

import android.view.View;

import com.pa.nightskyapps.astrocalc.AstroPhysCalcActivity;

/**
 * Forwards clicks to the AU calculation of the held activity.
 */
public final class SixthClickListener implements View.OnClickListener {

    public final AstroPhysCalcActivity activity;

    public SixthClickListener(final AstroPhysCalcActivity astroPhysCalcActivity) {
        this.activity = astroPhysCalcActivity;
    }

    @Override
    public final void onClick(final View view) {
        AstroPhysCalcActivity.onCalcAUClick(activity, view);
    }
}
