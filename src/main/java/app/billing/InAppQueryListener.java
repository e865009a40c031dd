/*
 * Receives the in-app purchase query result and passes it unchanged to the owning BillingManager,
 * where handleInAppPurchases filters the list and reports the check.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class InAppQueryListener implements PurchasesResponseListener {
     public final BillingManager manager;

    public InAppQueryListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        BillingManager.onInAppPurchasesResult(manager, result, purchases);
    }
}
