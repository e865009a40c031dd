/*
 * Obtains one device location and reports it, or an error code, to the supplied LocationListener,
 * using the fused location provider and LocationManager as a last resort. Construction builds the
 * client, a high-accuracy request and an update callback. checkLocationSettings is the entry
 * point: it verifies device settings, then picks a strategy from GPS and network availability and
 * the locDefault flag. Results arrive asynchronously through Task listeners built from adapter
 * objects wrapping this fetcher, which reach the private handlers through the companion functions.
 * When locDefault is false, a null current location falls back to the last known location, and a
 * null last location falls back to the newest LocationManager fix.
 */
package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.pa.nightskyapps.helper.NetworkStatusChecker

@Suppress("PrivatePropertyName")
class LocationFetcher(
    private val context: Context,
    private val locDefault: Boolean,
    private val listener: LocationListener
) {
    /**
     * onError carries a numeric code and a short message: 1201 for setup, 1101 for fetch failures,
     * and 1003 when neither GPS nor network is enabled.
     */
    interface LocationListener {
        fun onLocationReceived(location: Location?)
        fun onFailure(e: Exception)
        fun onError(e: Int, m: String)
    }

    /**
     * All three are set together in initLocationClient and later dereferenced with !!, so every
     * later call assumes construction succeeded.
     */
    private var locationRequest: LocationRequest? = null
    private var locationCallback: LocationCallback? = null
    private var locationClient: FusedLocationProviderClient? = null


    /**
     * Setup failures are caught and reported as error 1201 instead of being thrown, so the object
     * is still created while its client fields may stay null.
     */
    init {
        Log.i("MyLocationKt1", "MyLocation")
        try {
            initLocationClient()
        } catch (e: Exception) {
            Log.i("MyLocationKt1", "MyLocation-Exception" + e.localizedMessage)
            listener.onError(1201, "Init:Error")
        }
    }

    private fun initLocationClient() {
        Log.i("MyLocationKt1", "initLocationSetUp")
        locationClient = LocationServices.getFusedLocationProviderClient(context)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                Log.i("MyLocationKt1", "locationCallback-onLocationResult: " + locationResult)
                Log.i("MyLocationKt1", "locationCallback-onLocationResult: " + locationResult.locations)
                // Process the new location data: take the first non-null one (or null if none)
                var found: Location? = null
                // Keeps only the first non-null entry, so an empty or all-null list reports null.
                for (location in locationResult.locations) {
                    if (location != null) {
                        found = location
                        break
                    }

                }
                // Removes this callback before notifying the listener, so a single result ends the
                // updates.
                stopLocationUpdates()
                listener.onLocationReceived(found)

            }
        }
        // High-accuracy request with a 100 ms interval; the minimum update interval is 1,000 × 60
        // × 30 = 1,800,000 ms, which is 30 minutes.
        locationRequest = LocationRequest.Builder(PRIORITY_HIGH_ACCURACY, 100)
            .setWaitForAccurateLocation(false)
            .setIntervalMillis(100)
            .setMinUpdateIntervalMillis((1_000 * 60 * 30).toLong())
            .build()
    }

    /**
     * Requires initLocationClient to have set both fields, because !! throws otherwise.
     */
    private fun stopLocationUpdates() {

        locationClient!!.removeLocationUpdates(locationCallback!!)
    }


    /**
     * Asks the settings client whether the device settings satisfy locationRequest. On success,
     * onSettingsMet continues to fetchAfterSettingsCheck; on failure, onSettingsFailed passes the
     * exception to listener.onFailure.
     */
    fun checkLocationSettings() {
        Log.i("MyLocationKt1", "checkLocationSettingsAreMet")
        val builder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
        val client: SettingsClient = LocationServices.getSettingsClient(context)
        val task: Task<LocationSettingsResponse> =
            client.checkLocationSettings(builder.build())
        task.addOnSuccessListener(SuccessCallbackAdapter(SettingsResponseAdapter(this)))
        task.addOnFailureListener(FailureCallbackAdapter(this))
    }

    private fun onSettingsMet(locationSettingsResponse: LocationSettingsResponse) {
        Log.i(
            "MyLocationKt1",
            "checkLocationSettingsAreMet- Sucess: " + locationSettingsResponse
        )

        // All location settings are satisfied. The client can initialize location
        // requests here.
        fetchAfterSettingsCheck()
    }

    /**
     * Passes the settings exception to the listener unchanged, and no fetch is attempted
     * afterward.
     */
    private fun onSettingsFailed(e: java.lang.Exception) {
        Log.i(
            "MyLocationKt1",
            "checkLocationSettingsAreMet - onFailure: " + e.localizedMessage
        )


        listener.onFailure(e)
    }


    /**
     * Requests a single fresh high-accuracy fix. The token comes from a CancellationTokenSource
     * that is not kept, so nothing in this class cancels it. Exceptions thrown while starting the
     * request, such as a null client, become error 1101 with suffix 2; task failures use suffix 1.
     */
    @RequiresPermission(value = "android.permission.ACCESS_FINE_LOCATION")
    fun fetchCurrentLocation() {
        Log.i("MyLocationKt1", "getCurrentLocation")
        try {
            val currentLocationTask: Task<Location> = locationClient!!.getCurrentLocation(
                PRIORITY_HIGH_ACCURACY, CancellationTokenSource().token
            )
            currentLocationTask.addOnSuccessListener(DispatchSuccessAdapter(LocationAdapter(this)))
                .addOnFailureListener(LocationFailureAdapter(this))
        } catch (e: Exception) {
            Log.i("MyLocationKt1", "fetchCurrentLocation-Exception: ${e.localizedMessage}")
            listener.onError(1101, "CurrentLocation:2:${e.localizedMessage}")

        }
    }

    /**
     * A non-null fix is reported before updates are removed. For a null fix, locDefault true
     * reports null directly; otherwise control falls back to fetchLastKnownLocation.
     */
    private fun onCurrentLocation(location: Location?) {
        Log.i("MyLocationKt1", "getCurrentLocation- onSuccess: " + location)
        if (location != null) {
            listener.onLocationReceived(location)
            stopLocationUpdates()
        } else {
            if (locDefault) {
                listener.onLocationReceived(null)
            } else {
                fetchLastKnownLocation()
            }
        }
    }

    private fun onCurrentLocationFailed(e: Exception) {
        Log.i(
            "MyLocationKt1",
            "fetchCurrentLocation-onFailure: " + e.localizedMessage
        )

        listener.onError(1101, "CurrentLocation:1:${e.localizedMessage}")
    }

    /**
     * Reads the provider's cached location. Task failures report 1101 with LastKnownLocation:1,
     * and exceptions thrown while starting the request report LastKnownLocation:2.
     */
    @RequiresPermission(value = "android.permission.ACCESS_FINE_LOCATION")
    fun fetchLastKnownLocation() {
        Log.i("MyLocationKt1", "fetchLastKnownLocation")
        try {
            val lastLocationTask: Task<Location> = locationClient!!.lastLocation
            lastLocationTask.addOnSuccessListener(LocationSuccessAdapter(LocationResultAdapter(this)))
                .addOnFailureListener(OnFailureListener { e: Exception ->
                    Log.i(
                        "MyLocationKt1",
                        "fetchLastKnownLocation-onFailure: " + e.localizedMessage
                    )
                    listener.onError(1101, "LastKnownLocation:1:${e.localizedMessage}")
                })
        } catch (e: Exception) {
            Log.i("MyLocationKt1", "fetchLastKnownLocation-Exception:${e.localizedMessage}")
            listener.onError(1101, "LastKnownLocation:2:${e.localizedMessage}")

        }
    }

    /**
     * A null cached fix falls through to getLastBestLocation, which queries LocationManager
     * directly.
     */
    private fun onLastLocation(location: Location?) {
        Log.i("MyLocationKt1", "fetchLastKnownLocation- onSuccess: " + location)
        if (location != null) {
            listener.onLocationReceived(location)
            stopLocationUpdates()
        } else {
            getLastBestLocation()
        }
    }

    /**
     * Reports null only when both fine and coarse permissions are denied; either permission alone
     * is enough to continue.
     */
    @RequiresPermission(value = "android.permission.ACCESS_FINE_LOCATION")
    private fun getLastBestLocation() {

        // Before requesting location update, request for permission.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            listener.onLocationReceived(null)
            return
        }

        Log.i("MyLocationKt1", "getLastBestLocationpermission fine")
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        //fetching the last know location from the location manager
        val gpsLocation: Location? = locationManager
            .getLastKnownLocation(LocationManager.GPS_PROVIDER)
        val networkLocation: Location? = locationManager
            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        Log.i("MyLocationKt1", "getLastBestLocationGPSLocationTime" + gpsLocation)
        Log.i("MyLocationKt1", "getLastBestLocationNetLocationTime" + networkLocation)
        //if there are both values use the latest one
        val loc = if (0L < (gpsLocation?.time ?: 0L) - (networkLocation?.time ?: 0L)
        ) gpsLocation
        else networkLocation

        // loc takes the GPS fix only when its time is strictly later. For example, GPS 5000 and
        // network 3000 give 2000 > 0, so GPS is chosen. A null GPS fix counts as time 0, and a tie
        // picks network. With locDefault true, loc is not reported and fetchCurrentLocation runs
        // instead; if that also yields null, onCurrentLocation reports null.
        if (locDefault) {
            fetchCurrentLocation()
        } else {
            listener.onLocationReceived(loc)
        }
    }

    /**
     * With locDefault true, GPS is preferred and the fetch starts from the last known location;
     * otherwise network is preferred and a fresh fix is requested. With neither enabled, error
     * 1003 is sent with an empty message.
     */
    private fun fetchAfterSettingsCheck() {
        val statusChecker = NetworkStatusChecker()
        val locGPS = statusChecker.isGpsEnabled(context)
        val locNetwork = statusChecker.isNetworkEnabled(context)


        if (locDefault) {
            if (locGPS) fetchLastKnownLocation()
            else {
                if (locNetwork) {
                    fetchCurrentLocation()
                } else {
                    listener.onError(1003, "")
                }
            }
        } else {
            if (locNetwork) {
                fetchCurrentLocation()
            } else {
                if (locGPS) {
                    fetchLastKnownLocation()
                } else {
                    listener.onError(1003, "")
                }
            }
        }
    }

    // Static entry points of the Task listener adapters in this package.
    companion object {
        /**
         * The three dispatch functions are identical: each calls the given function with the task
         * result and drops its return value.
         */
        @JvmStatic
        fun dispatchSettingsCallback(callback: (Any?) -> Any?, result: Any?) {
            callback(result)
        }

        /**
         * Each handle function forwards to a private handler so outside adapters can reach it;
         * where the return type is Any, it carries the handler's Unit result.
         */
        @JvmStatic
        fun handleSettingsSuccess(owner: LocationFetcher, response: LocationSettingsResponse): Any =
            owner.onSettingsMet(response)

        @JvmStatic
        fun handleSettingsFailure(owner: LocationFetcher, e: Exception) = owner.onSettingsFailed(e)

        @JvmStatic
        fun dispatchCallback(callback: (Any?) -> Any?, result: Any?) {
            callback(result)
        }

        @JvmStatic
        fun handleCurrentLocation(owner: LocationFetcher, location: Location?): Any =
            owner.onCurrentLocation(location)

        @JvmStatic
        fun handleCurrentLocationFailure(owner: LocationFetcher, e: Exception) =
            owner.onCurrentLocationFailed(e)

        @JvmStatic
        fun dispatchLastLocationCallback(callback: (Any?) -> Any?, result: Any?) {
            callback(result)
        }

        @JvmStatic
        fun handleLastLocation(owner: LocationFetcher, location: Location?): Any =
            owner.onLastLocation(location)
    }
}
