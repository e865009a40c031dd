package app.ui;

import com.pa.nightskyapps.UpgradeNowActivityNew;

/**
 * Deferred billing-status update; the message and error code are fixed at construction and handed
 * to the activity whenever the runnable runs.
 */
public final class UpgradeNowBillingStatusRunnable implements Runnable {
    public final UpgradeNowActivityNew activity;
    public final String message;
    public final int errorCode;

    public UpgradeNowBillingStatusRunnable(UpgradeNowActivityNew activity, String message, int errorCode) {
        this.activity = activity;
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Passes the values captured at construction, so each run reports the same message and
        // error code.
        UpgradeNowActivityNew.forwardBillingStatus(this.activity, this.message, this.errorCode);
    }
}
