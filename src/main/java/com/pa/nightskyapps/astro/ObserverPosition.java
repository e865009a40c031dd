package com.pa.nightskyapps.astro;

/**
 * An observer's place on Earth, latitude and longitude in degrees.
 */
public class ObserverPosition {
    public final double latitude;
    public final double longitude;

    /**
     * Values are stored as given; no range check or normalisation happens here.
     */
    public ObserverPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
