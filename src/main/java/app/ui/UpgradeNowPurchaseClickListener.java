/*
 * Sends a view click to UpgradeNowActivityNew.forwardPurchaseClick, along with the activity
 * captured at construction and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.UpgradeNowActivityNew;

public final class UpgradeNowPurchaseClickListener implements View.OnClickListener {
    public final UpgradeNowActivityNew activity;

    public UpgradeNowPurchaseClickListener(UpgradeNowActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradeNowActivityNew.forwardPurchaseClick(this.activity, view);
    }
}
