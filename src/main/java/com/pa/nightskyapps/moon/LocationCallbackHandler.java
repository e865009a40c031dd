/*
 * Receives location results and failures for the moon phase screen and turns each into a change on
 * MoonPhaseMainT through its static entry points. A fix hides the permission text and passes any
 * non-null location on. An error shows that text and, when the error is a ResolvableApiException,
 * turns a tap on it into the start of the resolution flow through ResolutionClickListener. Met
 * settings lead to the screen's permission check, and an unavailable location shows the permission
 * prompt.
 */
package com.pa.nightskyapps.moon;

import android.content.IntentSender;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.ResolvableApiException;

import app.location.LocationProvider;
import app.ui.StringRes;

class LocationCallbackHandler implements LocationProvider.LocationListener {

    final MoonPhaseMainT activity;

    LocationCallbackHandler(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(Location location) {
        // The permission text is hidden even when the location is null, so a null fix clears the
        // prompt without updating anything.
        MoonPhaseMainT.invokeHidePermissionView(activity);

        if (location != null) {
            MoonPhaseMainT.invokeUpdateLocation(activity, location);
        }
    }

    @Override
    public void onError(Exception e) {
        MoonPhaseMainT.invokeShowPermissionView(activity);
        Log.d("MoonPhaseMain1", "onLocationSettingNotMet:" + e.getLocalizedMessage());
        if (e instanceof ResolvableApiException) {
            // The listener keeps the exception, so the resolution dialog starts only when the user
            // taps the permission text, not at once.
            MoonPhaseMainT.getPermissionText(activity).setOnClickListener(
                    new ResolutionClickListener(this, e));
        } else {
            onErrorMessage("onLocationSettingNotMet:2:issue");
            String verifyLocationPermissionsMessage = "Cannot find location:" + e.getLocalizedMessage();
            // For errors that cannot be resolved, the permission text shows the exception's own
            // message instead.
            MoonPhaseMainT.getPermissionText(activity).setText(verifyLocationPermissionsMessage);
        }
        // This runs on both error paths, so any error marks the location as unavailable.
        MoonPhaseMainT.invokeShowLocationStatus(activity, true, activity.getResources().getString(StringRes.locationUnavailable));
    }

    @Override
    public void onErrorMessage(String message) {
        Log.i("MoonPhaseMain1", "onLocationError: " + message);
    }

    @Override
    public void onSettingsMet() {
        Log.i("MoonPhaseMain1", "onLocationCheckMet: ");
        MoonPhaseMainT.invokeCheckLocationPermissions(activity);
    }

    @Override
    public void onLocationUnavailable(String message) {
        Log.i("MoonPhaseMain1", "onLocationPermissionIssue: " + message );
        MoonPhaseMainT.invokeShowPermissionButton(activity);
    }

    /**
     * A static bridge that lets ResolutionClickListener reach the private startResolution.
     */
    public static void invokeStartResolution(LocationCallbackHandler handler, Exception exception, View view) {
        handler.startResolution(exception, view);
    }

    private void startResolution(Exception e, View view) {
        try {
            // The only listener that calls this is created for a ResolvableApiException, so the
            // cast holds on that path.
            ResolvableApiException apiException = (ResolvableApiException) e;
            // Request code 123 equals MoonPhaseMainT's locationRequestCode, so the user's answer
            // arrives in that activity's onActivityResult.
            apiException.startResolutionForResult(activity, 123);
        } catch (IntentSender.SendIntentException sendException) {
            // If the resolution intent cannot be sent, the failure is only logged and the screen
            // stays as it is.
            onErrorMessage("onLocationSettingNotMet:" + "1:" + "issue" + sendException.getLocalizedMessage());
        }
    }
}
