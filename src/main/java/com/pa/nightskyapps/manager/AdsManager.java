package com.pa.nightskyapps.manager;

import com.pa.nightskyapps.model.OwnedProduct;

import app.event.ProductId;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Tells the screens whether to show their banner ads, and holds the one-time products the legacy
 * shop screens found bought in this run.
 */
public class AdsManager {
    /**
     * The instance is created lazily. The lock in getInstance stops two threads from making two
     * instances.
     */
    private static AdsManager instance;
    /**
     * Purchases are held only in memory, so they are lost when the process ends and must be set
     * again.
     */
    private final HashSet<String> purchased = new HashSet<>();

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public boolean shouldShowAds() {
        // This is always true, so every caller shows its banner.
        return true;
    }

    /**
     * The legacy shop's products: the pro upgrade and one pack per group of features.
     */
    public ArrayList<OwnedProduct> getProducts() {
        ArrayList<OwnedProduct> products = new ArrayList<>();
        for (String sku : new String[]{"proupgrade", "alertspack", "overlaypack", "locationpack", "frequencypack", "widgetpack"}) {
            products.add(new OwnedProduct(sku));
        }
        return products;
    }

    public void refresh() {
        // This forgets every recorded purchase. Callers record the current ones again through
        // setPurchased.
        purchased.clear();
    }

    public void setPurchased(String sku) {
        purchased.add(sku);
    }

    /**
     * A feature is unlocked by either pro upgrade or by the pack whose button in the shop lists it.
     */
    public boolean isPurchased(ProductId feature) {
        String pack = feature == ProductId.SaveLocations ? "locationpack"
                : feature == ProductId.TemperatureSettings ? "frequencypack"
                : feature == ProductId.Widgets ? "widgetpack"
                : feature == ProductId.AuroraOverlay || feature == ProductId.CloudCoverOverlay ? "overlaypack"
                : feature == ProductId.AuroraAlerts || feature == ProductId.MeterorShowerAlerts ? "alertspack"
                : "proupgrade";
        // For example, Widgets is unlocked by "widgetpack", "proupgrade" or "proupgrade2". Any
        // feature not listed above needs one of the two upgrade ids. "proupgrade2" is not among
        // the products that getProducts lists.
        return purchased.contains("proupgrade") || purchased.contains("proupgrade2") || purchased.contains(pack);
    }
}
