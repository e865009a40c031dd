/*
 * Set on the billing client by initClient, it receives purchase updates after a purchase flow and
 * forwards them to BillingManager, which acknowledges new purchases.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final BillingManager manager;

    public PurchaseUpdateListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        BillingManager.onPurchasesUpdated(manager, result, purchases);
    }
}
