/*
 * Sends a view click to UpgradeNowActivityNew.forwardPrivacyClick, along with the activity
 * captured at construction and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.UpgradeNowActivityNew;

public final class UpgradeNowPrivacyClickListener implements View.OnClickListener {
    public final UpgradeNowActivityNew activity;

    public UpgradeNowPrivacyClickListener(UpgradeNowActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradeNowActivityNew.forwardPrivacyClick(this.activity, view);
    }
}
