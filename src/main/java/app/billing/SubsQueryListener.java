/*
 * Receives the subscription purchase query result and forwards it to the owning BillingManager,
 * which reports the subscription status and, in check mode 2, starts the in-app query.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class SubsQueryListener implements PurchasesResponseListener {
    public final BillingManager manager;

    public SubsQueryListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        BillingManager.onSubsPurchasesResult(manager, result, purchases);
    }
}
