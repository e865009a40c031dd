package com.pa.nightskyapps.helper;

import com.google.android.gms.maps.model.LatLng;

/**
 * Static spherical-geometry helpers. Angles are in degrees and distances in kilometres unless a
 * name says radians.
 */
public abstract class GeoUtils {
   /**
    * Coordinates as "@lat-lng" with five decimals, the form AddressAdapter shows; the widgets and
    * the map keep it in the timezoneId slot of a location.
    */
   public static String formatCoordinates(double latitude, double longitude) {
      // String.format uses the default locale, so the decimal mark can be a comma. A negative
      // longitude gives two minus signs in a row, such as "@1.00000--2.00000".
      return "@" + String.format("%.5f-%.5f", latitude, longitude);
   }

   /**
    * Great-circle distance: the central angle in degrees times 60 gives nautical miles, times
    * 1.1515 gives statute miles, and times 1.609344 gives km. Identical points can push the acos
    * argument slightly above 1 and produce NaN.
    */
   public static double distanceKm(LatLng from, LatLng to) {
      // For example, two points one degree of latitude apart give 1 × 60 × 1.1515 × 1.609344 ≈
      // 111.2 km.
      double lngDelta = from.longitude - to.longitude;
      return radToDeg(Math.acos(Math.sin(degToRad(from.latitude)) * Math.sin(degToRad(to.latitude)) + Math.cos(degToRad(from.latitude)) * Math.cos(degToRad(to.latitude)) * Math.cos(degToRad(lngDelta)))) * 60.0 * 1.1515 * 1.609344;
   }

   public static double degToRad(double degrees) {
      return degrees * Math.PI / 180.0d;
   }

   public static double radToDeg(double radians) {
      return radians / Math.PI * 180.0d;
   }

   // Destination point from a start point, a bearing in degrees and a distance in kilometres
   public static LatLng offsetLatLng(LatLng origin, double bearingDegrees, double distanceKm) {
      // The bearing is clockwise from north. For example, 111.2 km at bearing 0 from the equator
      // gives about latitude 1, since 111.2 / 6371 ≈ 0.01745 rad ≈ 1°.
      double bearing = degToRad(bearingDegrees);
      // Angular distance in radians on a sphere of radius 6371 km.
      double angularDistance = distanceKm / 6371.0d;
      double lat = degToRad(origin.latitude);
      double lng = degToRad(origin.longitude);
      double newLat = Math.asin(Math.sin(lat) * Math.cos(angularDistance) + Math.cos(lat) * Math.sin(angularDistance) * Math.cos(bearing));
      // The longitude is not normalised, so results can fall outside -180 to 180.
      double newLng = lng + Math.atan2(Math.sin(bearing) * Math.sin(angularDistance) * Math.cos(lat), Math.cos(angularDistance) - Math.sin(lat) * Math.sin(newLat));
      return new LatLng(radToDeg(newLat), radToDeg(newLng));
   }
}
