/*
 * Receives the Play Billing result of a purchase acknowledgement and hands it to the owning
 * BillingManager, which reports success or error code 6.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final BillingManager manager;

    public AcknowledgeListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        BillingManager.onAcknowledgeResponse(manager, result);
    }
}
