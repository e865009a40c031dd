/*
 * A Runnable that passes the text captured at construction to
 * UpgradeNowActivityNew.forwardPriceAndEnable for the captured activity when it runs.
 */
package app.ui;

import com.pa.nightskyapps.UpgradeNowActivityNew;

public final class UpgradeNowPriceRunnable implements Runnable {
    public final UpgradeNowActivityNew activity;
    public final String text;

    public UpgradeNowPriceRunnable(UpgradeNowActivityNew activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        UpgradeNowActivityNew.forwardPriceAndEnable(this.activity, this.text);
    }
}
