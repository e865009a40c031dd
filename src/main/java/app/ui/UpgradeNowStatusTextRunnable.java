/*
 * A Runnable that passes the label captured at construction to
 * UpgradeNowActivityNew.forwardStatusMessage for the captured activity when it runs.
 */
package app.ui;

import com.pa.nightskyapps.UpgradeNowActivityNew;

public final class UpgradeNowStatusTextRunnable implements Runnable {
    public final UpgradeNowActivityNew activity;
    public final String label;

    public UpgradeNowStatusTextRunnable(UpgradeNowActivityNew activity, String label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void run() {
        UpgradeNowActivityNew.forwardStatusMessage(this.activity, this.label);
    }
}
