/*
 * Resolves a latitude and longitude into a short place name and a region, and reports them through
 * LocationNameListener. resolveLocationName runs a BackgroundTask whose doInBackground asks
 * Geocoder for at most one address. Its onPostExecute picks the most specific usable place name
 * and region from that address. A failed lookup, an empty result or an unusable name ends with the
 * locationNotFound string and, where nothing better exists, an empty region.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.Log
import app.ui.StringRes
import java.util.Locale

class ReverseGeocoder(
        private val context: Context,
        private val latitude: Double,
        private val longitude: Double,
        private val locationNameListener: LocationNameListener
    ) {
    companion object {
    }

    interface LocationNameListener{
        fun onLocationResolved(locationName: String, region: String)
    }

    fun resolveLocationName() {
        val task: BackgroundTask = object : BackgroundTask() {
            override fun onPreExecute() {
            }

            // Any exception from creating the Geocoder or from the lookup, for example an I/O
            // failure while offline, is logged and leaves addresses null. onPostExecute treats
            // that null as not found.
            override fun doInBackground(vararg params: Any?): Any? {
                var addresses: List<Address>? = null
                try {
                    val geocoder = Geocoder(context, Locale.getDefault())
                    addresses = geocoder.getFromLocation(latitude, longitude, 1)
                } catch (ex: Exception) {

                    Log.d("LocationNameKt1", "doInBackground" + ex.message)
                }
                return addresses
            }

            override fun onPostExecute(result: Any?) {
                if (result == null) {
                    val locationName = context.getString(StringRes.locationNotFound)
                    val region = ""
                    locationNameListener.onLocationResolved(locationName, region)
                } else {
                    var region = ""
                    var locationName = ""
                    val addresses = result as List<Address>
                    if (addresses.isNotEmpty()) {
                        Log.e("LocationNameKt1", "Address:" + addresses[0])
                        if (addresses[0] != null) {
                            // Names shorter than two characters count as missing, so the choice
                            // falls from subLocality to locality to subAdminArea. For example, an
                            // empty subLocality with locality "Springfield" gives "Springfield".
                            var locality = if (addresses[0].subLocality == null) {
                                ""
                            } else {
                                addresses[0].subLocality
                            }
                            if (locality.length < 2 && addresses[0].locality != null) {
                                locality = addresses[0].locality
                            }
                            if (locality.length < 2 && addresses[0].subAdminArea != null) {
                                locality = addresses[0].subAdminArea
                            }
                            // Region prefers adminArea and stays empty if none of the fallbacks
                            // below has a value.
                            region = if (addresses[0].adminArea == null) {
                                ""
                            } else {
                                addresses[0].adminArea
                            }
                            // Without an admin area the country code, then the postal code
                            // stands in.
                            if (region == "" && addresses[0].countryCode != null) {
                                region = addresses[0].countryCode

                            }
                            if (region == "" && addresses[0].postalCode != null) {
                                region = addresses[0].postalCode

                            }
                            if (locality.length < 2) {
                                locality = context.getString(StringRes.locationNotFound)
                            }
                            locationName = locality.toString()
                        }
                    }
                    Log.d("LocationNameKt1", "onPostExecute" + locationName)
                    // This also covers an empty address list, where locationName is still the
                    // empty string.
                    if (locationName.length < 2)
                        locationName = context.getString(StringRes.locationNotFound)
                    locationNameListener.onLocationResolved(locationName, region)

                }
            }
        }
        // this will start the background thread.
        task.execute()
    }
}
