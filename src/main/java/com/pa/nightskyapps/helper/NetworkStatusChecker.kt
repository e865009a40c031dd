package com.pa.nightskyapps.helper

import android.content.Context
import android.location.LocationManager

/**
 * Tells whether the GPS and the network location providers are switched on.
 */
class NetworkStatusChecker {

    /**
     * Each call looks the provider up again, so the answer holds only until the user toggles it.
     */
    fun isGpsEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * This checks the network location provider, not whether the device is online.
     */
    fun isNetworkEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}
