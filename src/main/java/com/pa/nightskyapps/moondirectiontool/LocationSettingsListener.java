package com.pa.nightskyapps.moondirectiontool;

import android.content.IntentSender;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.model.LatLng;
import com.pa.lightpollutionmap.R;

import app.location.LocationProvider;
import jalmelia.listeners.LatLngRunnable;
import jalmelia.listeners.ViewClickForwarder;

/**
 * Routes LocationProvider results back to the moon direction tool. Holds a strong reference to it
 * for as long as the provider keeps this listener.
 */
public class LocationSettingsListener implements LocationProvider.LocationListener {

    /**
     * Must match the request code JalmeLiaActivityT.onActivityResult checks, or the
     * settings-dialog result is ignored there.
     */
    static final int REQUEST_CODE = 123;

    final JalmeLiaActivityT activity;

    LocationSettingsListener(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    /**
     * May arrive off the UI thread, so the place is handed over there. A null location changes
     * nothing.
     */
    @Override
    public void onLocation(Location location) {
        if (location != null) {
            activity.runOnUiThread(new LatLngRunnable(activity, new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    /**
     * A resolvable error lets a tap on the hint open the system dialog to fix the settings; other
     * errors are only logged, and a tapped place or a search still works.
     */
    @Override
    public void onError(Exception e) {
        if (e instanceof ResolvableApiException) {
            JalmeLiaActivityT.invokeShowLocationHint(activity, R.string.locationDisabled, new ErrorClickListener(this, e));
        } else {
            onErrorMessage("onLocationSettingNotMet:" + e.getLocalizedMessage());
        }
    }

    /**
     * Only logs at info level, so the user sees nothing for these errors.
     */
    @Override
    public void onErrorMessage(String message) {
        Log.i("JalmeLiaActivityT", "onLocationError: " + message);
    }

    /**
     * Once the device settings are adequate, the runtime permissions are checked next.
     */
    @Override
    public void onSettingsMet() {
        JalmeLiaActivityT.invokeCheckLocationPermissions(activity);
    }

    /**
     * The message text is not shown, so every cause gets the same missing-permission hint.
     */
    @Override
    public void onLocationUnavailable(String message) {
        JalmeLiaActivityT.invokeShowLocationHint(activity, R.string.locationPermissionMissing, new ViewClickForwarder(activity));
    }

    /**
     * Static entry point that starts the settings dialog for an error passed in from onError.
     */
    public static void bridgeResolve(LocationSettingsListener listener, Exception error, View view) {
        listener.startResolution(error);
    }

    private void startResolution(Exception e) {
        // e must be a ResolvableApiException, or the cast throws and nothing here catches it. The
        // dialog's outcome comes back to the activity's onActivityResult under REQUEST_CODE. If
        // the dialog cannot be sent, the failure is only logged.
        try {
            ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CODE);
        } catch (IntentSender.SendIntentException sendException) {
            onErrorMessage("startResolution:" + sendException.getLocalizedMessage());
        }
    }
}
