/*
 * Runs as a background coroutine job that finds the device's position and a short place name and
 * returns them as the work's output data. doWork first runs three guard checks, each failing with
 * its own LOCATION_ISSUE code. It then reads the fused provider's last known fix on the IO
 * dispatcher, and only when that is null does it request a fresh fix. Either fix is
 * reverse-geocoded to one address, a name is picked by a fallback chain, and latitude, longitude
 * and name are returned as success. When neither fix exists, the work fails with -104.
 */
package com.pa.nightskyapps.mylocation

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.ui.StringRes
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import com.pa.nightskyapps.helper.SkyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import java.io.IOException
import java.util.Locale

/**
 * Built by WorkManager. The context is kept for permission checks, geocoding and string lookup
 * inside doWork.
 */
class MyLocationWorker2(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    init {
        Log.e(TAG, "Init:")
    }

    private var notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Created once per worker instance and used by both location calls in doWork.
     */
    private var fusedLocationClient: FusedLocationProviderClient? =
        LocationServices.getFusedLocationProviderClient(context)

    companion object {
        private const val TAG = "MyLocWorker2"
    }

    /**
     * Checks run in a fixed order and the first one that fails decides the code. With location
     * services off and every permission denied, the result is -101, never -103.
     */
    override suspend fun doWork(): Result {
        Log.e(TAG, "doWork:")

        // Location services switched off
        if (!SkyUtils.isLocationEnabled(context)) {
            Log.e(TAG, "Gps:Not:Enabled")
            return Result.failure(
                Data.Builder().putInt("LOCATION_ISSUE", -101).build()
            )
        }

        // Neither fine nor coarse location granted
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.e(TAG, "doWork:Permission:Issue")
            // Fails only when both permissions are denied, so a coarse-only grant passes.
            return Result.failure(
                Data.Builder().putInt("LOCATION_ISSUE", -103).build()
            )
        }

        // Background location not granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below Android 10 this check is skipped, so background permission can only produce
            // -102 on API 29 and above.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.e(TAG, "doWork:Bg_Permission:Issue")
                return Result.failure(
                    Data.Builder().putInt("LOCATION_ISSUE", -102).build()
                )
            }
        }

        Log.e(TAG, "doWork:Permission:OK")

        // Waiting on the location tasks and the blocking Geocoder call both happen on the IO
        // dispatcher, and the value of this block becomes the work's Result.
        return withContext(Dispatchers.IO) {
            // await yields null when the provider holds no cached fix, which sends control to the
            // fresh-fix branch below.
            val lastLocation = fusedLocationClient!!.lastLocation.await()
            if (lastLocation != null) {
                val info =
                    "lastLocation location is \nlat : ${lastLocation.latitude}\nlong : ${lastLocation.longitude}\n" +
                            "fetched at ${System.currentTimeMillis()}"
                Log.e(TAG, "MyLocation: $info")
                var name = ""
                var area = ""
                var city = ""
                // Only one result is requested, off the main thread. Just the first address is
                // read, and an empty list or a geocoder error leaves the name as an empty string.
                val addresses: MutableList<Address?> = try {
                    Geocoder(context, Locale.getDefault())
                        .getFromLocation(lastLocation.latitude, lastLocation.longitude, 1)!!
                } catch (e: IOException) {
                    mutableListOf()
                }
                if (addresses.isNotEmpty()) {
                    Log.e("LocationNameKt1", "Address:" + addresses[0].toString())
                    if (addresses[0] != null) {
                        // The area name tries subLocality, then locality, then subAdminArea, and
                        // moves on while the current value is shorter than two characters. For
                        // example, a subLocality of "A" with a locality of "Pune" gives "Pune",
                        // and subAdminArea is never read.
                        area = if (addresses[0]?.subLocality != null) {
                            addresses[0]?.subLocality.toString()
                        } else {
                            ""
                        }

                        if (area.length < 2) {
                            if (addresses[0]?.locality != null) {
                                area = addresses[0]?.locality.toString()
                            }
                        }

                        if (area.length < 2) {
                            if (addresses[0]?.subAdminArea != null) {
                                area = addresses[0]?.subAdminArea.toString()
                            }
                        }

                        // The city tries adminArea, then countryCode, then postalCode, each only
                        // while the city is still empty. The city is logged but is not part of the
                        // output data.
                        if (addresses[0]?.adminArea != null) {
                            city = addresses[0]?.adminArea.toString()
                        }
                        if (city == "") {
                            if (addresses[0]?.countryCode != null)
                                city = addresses[0]?.countryCode.toString()
                        }
                        if (city == "") {
                            if (addresses[0]?.postalCode != null)
                                city = addresses[0]?.postalCode.toString()
                        }

                        // This is reached when all three area fields were null or too short, so a
                        // non-empty address still yields a readable name.
                        if (area.length < 2) {
                            area = context.getString(StringRes.fallbackLocationName)
                        }
                        name = area
                    }

                    // This covers a first address that is itself null. Then name is still "" here
                    // and becomes the fallback string.
                    if (name.length < 2) {
                        name = context.getString(StringRes.fallbackLocationName)
                    }
                }
                Log.e(TAG, "MyLocation:name $name")
                Log.e(TAG, "MyLocation:addess $city")

                // These keys are the contract with whoever observes this work. LOCATION_NAME is
                // empty only when the geocoder returned no addresses or failed.
                val data = Data.Builder()
                    .putDouble("LOCATION_LATITUDE", lastLocation.latitude)
                    .putDouble("LOCATION_LONGITUDE", lastLocation.longitude)
                    .putString("LOCATION_NAME", name)
                    .build()

                // The success branch always carries all three output keys.
                Result.success(data)
            } else {
                // This runs only when there is no cached fix. It uses a balanced-power request,
                // and the fresh token source is not cancelled here, so await waits until the
                // provider finishes the task.
                val currentLocationInfo =
                    fusedLocationClient!!.getCurrentLocation(
                        LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY,
                        CancellationTokenSource().token
                    ).await()
                // A null here means neither a cached fix nor a fresh fix was available.
                if (currentLocationInfo != null) {
                    val info =
                        "currentLocationInfo location is \nlat : ${currentLocationInfo.latitude}\nlong : ${currentLocationInfo.longitude}\n" +
                                "fetched at ${System.currentTimeMillis()}"
                    Log.e(TAG, "MyLocation: $info")

                    var name = ""
                    var area = ""
                    var city = ""
                    // This is the same one-result geocoding as the cached-fix branch. An
                    // IOException again becomes an empty list, so the name stays "".
                    val addresses: MutableList<Address?> = try {
                        Geocoder(context, Locale.getDefault())
                            .getFromLocation(
                                currentLocationInfo.latitude, currentLocationInfo.longitude, 1
                            )!!
                    } catch (e: IOException) {
                        mutableListOf()
                    }
                    // The list is non-null at this point, so this test acts like the isNotEmpty
                    // check in the cached-fix branch.
                    if (!addresses.isNullOrEmpty()) {
                        Log.e("LocationNameKt1", "Address:" + addresses[0].toString())
                        if (addresses[0] != null) {
                            // This repeats the area chain from the cached-fix branch: subLocality,
                            // then locality, then subAdminArea, each tried only while the area is
                            // under two characters.
                            area = if (addresses[0]?.subLocality != null) {
                                addresses[0]?.subLocality.toString()
                            } else {
                                ""
                            }

                            if (area.length < 2) {
                                if (addresses[0]?.locality != null) {
                                    area = addresses[0]?.locality.toString()
                                }
                            }

                            if (area.length < 2) {
                                if (addresses[0]?.subAdminArea != null) {
                                    area = addresses[0]?.subAdminArea.toString()
                                }
                            }

                            // This repeats the city chain from the cached-fix branch. The city is
                            // only logged.
                            if (addresses[0]?.adminArea != null) {
                                city = addresses[0]?.adminArea.toString()
                            }
                            if (city == "") {
                                if (addresses[0]?.countryCode != null)
                                    city = addresses[0]?.countryCode.toString()
                            }
                            if (city == "") {
                                if (addresses[0]?.postalCode != null)
                                    city = addresses[0]?.postalCode.toString()
                            }

                            // An area still under two characters after all three fields is
                            // replaced by the fallback string resource.
                            if (area.length < 2) {
                                area = context.getString(StringRes.fallbackLocationName)
                            }
                            name = area
                        }

                        // This catches a null first address, whose name would otherwise stay "".
                        if (name.length < 2) {
                            name = context.getString(StringRes.fallbackLocationName)
                        }
                    }
                    Log.e(TAG, "MyLocation:name $name")
                    Log.e(TAG, "MyLocation:addess $city")

                    // These output keys match the cached-fix branch, so an observer reads the same
                    // data whichever source produced the fix.
                    val data = Data.Builder()
                        .putDouble("LOCATION_LATITUDE", currentLocationInfo.latitude)
                        .putDouble("LOCATION_LONGITUDE", currentLocationInfo.longitude)
                        .putString("LOCATION_NAME", name)
                        .build()

                    Result.success(data)
                } else {
                    Log.e(TAG, "doWork:nolocation:null")
                    // -104 is the only failure code that is returned after every permission check
                    // has passed.
                    Result.failure(
                        Data.Builder().putInt("LOCATION_ISSUE", -104).build()
                    )
                }
            }
        }
    }
}
