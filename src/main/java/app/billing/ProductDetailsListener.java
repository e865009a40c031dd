/*
 * Receives the product details query result and forwards it to the owning BillingManager, whose
 * handleProductDetails stores the details and picks out the yearly subscription.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final BillingManager manager;

    public ProductDetailsListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult result, List details) {
        BillingManager.onProductDetailsResponse(manager, result, details);
    }
}
