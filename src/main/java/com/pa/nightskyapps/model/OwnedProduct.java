package com.pa.nightskyapps.model;

/**
 * A one-time product of the legacy shop screens, by its store id.
 */
public class OwnedProduct {
    public String sku;

    public OwnedProduct(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        // String conversion yields the bare store id.
        return sku;
    }
}
