package com.pa.nightskyapps.helper;

import java.util.Locale;

/**
 * Time-zone id for a place, stored with a location and sent with its weather request.
 */
public class GeoUtils {

    /**
     * The nautical zone of the longitude, e.g. "Etc/GMT-2" (UTC+2) at 30° E; Etc ids count west
     * as positive.
     */
    public static String formatCoordinates(double latitude, double longitude) {
        int hours = (int) Math.round(longitude / 15);
        return hours == 0 ? "Etc/GMT" : String.format(Locale.US, "Etc/GMT%+d", -hours);
    }
}
