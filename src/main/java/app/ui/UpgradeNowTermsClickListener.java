/*
 * Sends a view click to UpgradeNowActivityNew.forwardTermsClick, along with the activity captured
 * at construction and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.UpgradeNowActivityNew;

public final class UpgradeNowTermsClickListener implements View.OnClickListener {
    public final UpgradeNowActivityNew activity;

    public UpgradeNowTermsClickListener(UpgradeNowActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradeNowActivityNew.forwardTermsClick(this.activity, view);
    }
}
