package com.pa.nightskyapps.billing;

/**
 * One Play Billing purchase as the legacy shop screens read it: the product id bought.
 */
public class Purchase {
    private final com.android.billingclient.api.Purchase purchase;

    Purchase(com.android.billingclient.api.Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Only the first product id; a purchase of several products reports just that one.
     */
    public String getSku() {
        return purchase.getProducts().get(0);
    }

    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }
}
