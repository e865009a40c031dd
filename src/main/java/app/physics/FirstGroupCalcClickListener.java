/*
 * Forwards a click to AstroPhysCalcActivity.onCalculateFirstGroupClick together with the activity
 * given at construction, so the calculation itself lives in the activity.
 */
package app.physics;

import android.view.View;

import com.pa.nightskyapps.astrocalc.AstroPhysCalcActivity;

public final class FirstGroupCalcClickListener implements View.OnClickListener {

    public final AstroPhysCalcActivity activity;

    public FirstGroupCalcClickListener(final AstroPhysCalcActivity astroPhysCalcActivity) {
        this.activity = astroPhysCalcActivity;
    }

    @Override
    public final void onClick(final View view) {
        AstroPhysCalcActivity.onCalculateFirstGroupClick(activity, view);
    }
}
