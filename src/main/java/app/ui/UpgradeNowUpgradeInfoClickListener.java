/*
 * Sends a view click to UpgradeNowActivityNew.forwardUpgradeInfoClick, along with the activity
 * captured at construction and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.UpgradeNowActivityNew;

public final class UpgradeNowUpgradeInfoClickListener implements View.OnClickListener {
    public final UpgradeNowActivityNew activity;

    public UpgradeNowUpgradeInfoClickListener(UpgradeNowActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradeNowActivityNew.forwardUpgradeInfoClick(this.activity, view);
    }
}
