package com.pa.nightskyapps.billing;

import java.util.List;

/**
 * The one-time products the user owns, from Play Billing's purchase query.
 */
public class Inventory {
    private final List<com.android.billingclient.api.Purchase> purchases;

    Inventory(List<com.android.billingclient.api.Purchase> purchases) {
        this.purchases = purchases;
    }

    /**
     * The purchase that holds sku, or null when it was not bought.
     */
    public Purchase getPurchase(String sku) {
        // Returns the first purchase whose product list holds sku, wrapped anew on each call; the
        // list is used as given.
        for (com.android.billingclient.api.Purchase purchase : purchases) {
            if (purchase.getProducts().contains(sku)) {
                return new Purchase(purchase);
            }
        }
        return null;
    }
}
