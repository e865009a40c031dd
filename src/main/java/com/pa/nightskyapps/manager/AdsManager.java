package com.pa.nightskyapps.manager;

/**
 * Tells the screens whether to show their banner ads.
 */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public boolean shouldShowAds() {
        return true;
    }
}
