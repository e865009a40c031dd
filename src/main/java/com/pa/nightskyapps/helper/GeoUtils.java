package com.pa.nightskyapps.helper;

public abstract class GeoUtils {
   /**
    * Coordinates as "@lat-lng" with five decimals, the form AddressAdapter shows; the widgets and
    * the map keep it in the timezoneId slot of a location.
    */
   public static String formatCoordinates(double latitude, double longitude) {
      return "@" + String.format("%.5f-%.5f", latitude, longitude);
   }
}
