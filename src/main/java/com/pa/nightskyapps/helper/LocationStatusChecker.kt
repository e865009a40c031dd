/*
 * Builds a message that describes why location use is not ready. The result is empty when every
 * condition passes, and otherwise holds one string resource. Whether location is enabled is
 * checked first, then the foreground permissions, then the background requirement, and the message
 * names only the first failing case.
 */
package com.pa.nightskyapps.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.ui.StringRes

class LocationStatusChecker(private val context: Context, private val isBackgroundNeeded: Boolean) {

    private fun hasLocationPermission(): Boolean {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both the fine and the coarse permission must be granted. Coarse alone counts as missing.
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED
    }

    private fun hasBackgroundPermission(): Boolean {
        // Before Android Q there is no separate background permission, so the check passes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    private fun isLocationEnabled(): Boolean {
        return try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            LocationManagerCompat.isLocationEnabled(lm)
        } catch (e: Exception) {
            false
        }
    }

    fun getStatusMessage(): String {
        val locationEnabled = isLocationEnabled()
        val isLocGranted = hasLocationPermission()
        val isBgGranted = hasBackgroundPermission()
        // This passes when background is granted or when isBackgroundNeeded is true. So a missing
        // background permission is reported only when isBackgroundNeeded is false and the
        // permission is not granted.
        val isBgRequirementMet = isBgGranted || isBackgroundNeeded

        var message = ""

        // Example: with location disabled, the result is locationDisabled whatever the permissions
        // are. With location enabled, no foreground permission and the background requirement met,
        // the result is locationPermissionMissing. If the background requirement also fails, the
        // result is allPermissionsMissing.
        if(locationEnabled){
            if(isLocGranted) {
                message = if (isBgRequirementMet) {
                    ""
                } else {
                    context.resources.getString(StringRes.backgroundPermissionMissing)
                }
            }else{
                message = if (isBgRequirementMet){
                    context.resources.getString(StringRes.locationPermissionMissing)

                } else{
                    context.resources.getString(StringRes.allPermissionsMissing)
                }
            }
        } else{
            message = context.resources.getString(StringRes.locationDisabled)
        }

        return message
    }

}
