/*
 * Wraps Play Billing's BillingClient behind the callback interfaces the shop screens use, turning
 * library results and purchases into this package's BillingResult, Inventory and Purchase.
 * startSetup connects the client, and that connection is needed before queryInventoryAsync or
 * launchPurchaseFlow can reach Play. A purchase runs in two stages: launchPurchaseFlow stores its
 * listener and looks up the product, then Play sends the outcome to onPurchasesUpdated, which
 * passes it to the stored listener.
 */
package com.pa.nightskyapps.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * The one-time-product purchase helper of the legacy shop screens, over Play Billing's
 * BillingClient. A setup that fails (no Play store) answers with a failed result, which the
 * screens treat as nothing bought.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Built once per helper with this object as its purchases listener, so every purchase update
     * from Play arrives in onPurchasesUpdated.
     */
    private final BillingClient client;
    /**
     * Set by launchPurchaseFlow and never cleared, so each new purchase flow replaces it and only
     * the most recent caller hears later updates.
     */
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        client = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
                // The connection outcome, success or failure, is wrapped and handed to the
                // listener once.
                listener.onSetupFinished(new BillingResult(result));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryListener listener) {
        // Asks only for one-time (INAPP) products, the same type launchPurchaseFlow looks up, so
        // subscriptions never appear in the inventory.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult result,
                                                 List<com.android.billingclient.api.Purchase> purchases) {
                // The result and the list of owned purchases are passed together, and
                // Inventory.getPurchase then searches that list by product id.
                listener.onQueryInventoryFinished(new BillingResult(result), new Inventory(purchases));
            }
        });
    }

    /**
     * Looks the product up, then opens Play's purchase flow; the answer comes to listener through
     * onPurchasesUpdated. The request code and payload have no part in Play Billing.
     */
    public void launchPurchaseFlow(final Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String payload) {
        // Stored before the asynchronous lookup so that onPurchasesUpdated already has the
        // listener when Play answers.
        purchaseListener = listener;
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(com.android.billingclient.api.BillingResult result,
                                                 List<ProductDetails> details) {
                // A failed lookup or an unknown product id ends the flow here. The listener gets
                // the lookup's result and a null purchase, and Play's purchase screen never opens.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                    listener.onPurchaseFinished(new BillingResult(result), null);
                    return;
                }
                // Only the first details entry is offered. The outcome does not come back from
                // this call but arrives later in onPurchasesUpdated.
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(details.get(0)).build()))
                        .build());
            }
        });
    }

    /**
     * Play Billing answers through onPurchasesUpdated, never through an activity result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult result,
                                   List<com.android.billingclient.api.Purchase> purchases) {
        // Updates that arrive before any launchPurchaseFlow call are dropped.
        if (purchaseListener != null) {
            // Only the first purchase is passed on. A null or empty list, as when the user
            // cancels, gives a null purchase next to the result, so callers check the result
            // before reading the purchase.
            purchaseListener.onPurchaseFinished(new BillingResult(result),
                    purchases == null || purchases.isEmpty() ? null : new Purchase(purchases.get(0)));
        }
    }
}
