/*
 * Obtains a device location from the Play services fused provider through a fallback chain and
 * reports locations, settings results and several errors to a LocationListener. getCurrentLocation
 * asks for a fresh high-accuracy fix; a null fix falls back to getLastKnownLocation, and a null
 * last location falls back to startLocationUpdates, whose callback delivers the first non-null
 * location. The client, request and callback built in setUpLocationClient are shared by every
 * step, so a constructor must have run it first. Task results come back through small adapter
 * classes that call the static methods here, which in turn reach the private instance handlers.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;

public class LocationProvider {

    /**
     * True only for the two-argument constructor; then the update callback removes the updates
     * after the first result it receives.
     */
    private final boolean continuous;

    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private final Context context;
    private final LocationListener listener;

    /**
     * Builds a provider whose update request uses timeDiff milliseconds as its interval; a setup
     * exception is only logged, so the object is still returned.
     */
    public LocationProvider(Context context, long timeDiff, LocationListener listener) {

        Log.i("MyLocationT1", "MyLocation");
        this.context = context;
        this.listener = listener;
        continuous = false;
        try {
            setUpLocationClient(timeDiff);
        } catch (Exception e) {
            Log.i("MyLocationT1", "MyLocation-Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Like the timed constructor but with a fixed interval of 10 * 60 * 1000 = 600000 ms, ten
     * minutes, and continuous set to true.
     */
    public LocationProvider(Context context, LocationListener listener) {

        Log.i("MyLocationT1", "MyLocation");
        this.context = context;
        this.listener = listener;
        continuous = true;
        try {
            setUpLocationClient(10 * 60 * 1000);
        } catch (Exception e) {
            Log.i("MyLocationT1", "MyLocation-Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * The static methods below are what the adapter classes call: they hold a provider reference
     * but cannot reach the private handlers directly.
     */
    public static void handleSettingsSuccess(LocationProvider provider, LocationSettingsResponse response) {
        provider.onSettingsMet(response);
    }

    public static void handleSettingsFailure(LocationProvider provider, Exception error) {
        provider.onSettingsFailed(error);
    }

    public static void logLastBestLocationFailure(Exception error) {
        logLastBestLocationError(error);
    }

    public static void handleCurrentLocation(LocationProvider provider, Location location) {
        provider.onCurrentLocationResult(location);
    }

    public static void logCurrentLocationFailure(Exception error) {
        logCurrentLocationError(error);
    }

    public static void handleStartUpdatesFailure(LocationProvider provider, Exception error) {
        provider.onStartUpdatesFailed(error);
    }

    public static void logStartUpdatesSuccess(Void result) {
        logStartUpdatesSuccessInner(result);
    }

    /**
     * Creates the fused client, the update callback and a request with balanced power accuracy, a
     * 5000 ms fastest interval and timeDiff as the desired interval.
     */
    private void setUpLocationClient(long timeDiff) {
        Log.i("MyLocationT1", "initLocationSetUp");
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.i("MyLocationT1", "locationCallback-onLocationResult: " + locationResult);

                // A null result is passed on as a null location so the listener still hears back.
                if (locationResult == null) {
                    listener.onLocation(null);
                } else {
                    Location location = null;
                    Log.i("MyLocationT1", "locationCallback-onLocationResult: " + locationResult.getLocations());

                    // Keeps the first non-null entry; if the list is empty or holds only nulls,
                    // the listener receives null.
                    for (Location candidate : locationResult.getLocations()) {
                        if (candidate != null) {
                            location = candidate;
                            break;
                        }
                    }
                    // In the continuous case updates end here, before the single result is
                    // delivered.
                    if (continuous) {
                        stopLocationUpdates();
                    }
                    listener.onLocation(location);

                }
            }
        };
        // Used to request location updates
        locationRequest = LocationRequest.create();
        // How fast the location updates can occur
        locationRequest.setFastestInterval(5 * 1000);
        // The desired interval between updates
        locationRequest.setInterval(timeDiff)
        ;
        // How accurate the location data should be
        locationRequest.setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY);


    }

    // Checks the location settings and reports the result to the listener
    public void checkLocationSettings() {
        Log.i("MyLocationT1", "checkLocationSettingsAreMet");

        // The settings check reuses the update request, so it tests the balanced-power interval
        // configured at construction.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> locationSettingsResponse = settingsClient.checkLocationSettings(builder.build());
        locationSettingsResponse.addOnSuccessListener(new SettingsSuccessAdapter(this)).addOnFailureListener(new SettingsFailureAdapter(this));
    }

    private void onSettingsMet(LocationSettingsResponse locationSettingsResponse) {
        Log.i("MyLocationT1", "checkLocationSettingsAreMet- Sucess: " + locationSettingsResponse);
        listener.onSettingsMet();
    }

    private void onSettingsFailed(Exception error) {
        Log.i("MyLocationT1", "checkLocationSettingsAreMet - onFailure: " + error.getLocalizedMessage());

        // Resolvable and other failures both reach onError with the original exception, leaving
        // any type check to the listener.
        if (error instanceof ResolvableApiException) {
            listener.onError(error);
        } else {
            listener.onError(error);
        }
    }

    /**
     * Needs fine-location permission; without it the listener gets onLocationUnavailable with
     * "Current Location" and no request is made.
     */
    public void getCurrentLocation() {
        Log.i("MyLocationT1", "getCurrentLocation");

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                CancellationTokenSource cts = new CancellationTokenSource();
                // A new cancellation token is made per call; the failure path only logs, so a
                // failed request sends nothing to the listener and the chain stops.
                locationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cts.getToken()).addOnSuccessListener(new CurrentLocationSuccessAdapter(this)).addOnFailureListener(new CurrentLocationFailureAdapter());
            } catch (Exception e) {
                listener.onErrorMessage("getCurrentLocation:" + e.getLocalizedMessage());
            }
        } else {
            listener.onLocationUnavailable("Current Location");
        }
    }

    /**
     * A non-null fix is delivered and any running updates are removed; null drops to the
     * last-known-location step.
     */
    private void onCurrentLocationResult(Location location) {
        Log.i("MyLocationT1", "getCurrentLocation- onSuccess: " + location);
        if (location != null) {
            listener.onLocation(location);
            stopLocationUpdates();
        } else {
            getLastKnownLocation();
        }
    }

    private static void logCurrentLocationError(Exception error) {
        Log.i("MyLocationT1", "getCurrentLocation-onFailure: " + error.getLocalizedMessage());
    }

    /**
     * Uses the callback created in setup, so it stops only updates registered by this provider's
     * startLocationUpdates.
     */
    public void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Needs only coarse permission, weaker than getCurrentLocation's fine check, so a coarse-only
     * grant can still reach this step and the updates after it.
     */
    public void getLastKnownLocation() {
        Log.i("MyLocationT1", "getLastKnownLocation");
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                Task<Location> task = locationClient.getLastLocation();
                {
                    task.addOnSuccessListener(location -> onLastKnownLocation(location)).addOnFailureListener(new LastLocationFailureAdapter());
                }
            } catch (Exception e) {
                Log.i("MyLocationT1", "getLastKnownLocation" + e.getLocalizedMessage());

                listener.onErrorMessage("getLastKnownLocation:" + e.getLocalizedMessage());
            }
        } else {
            Log.i("MyLocationT1", "getLastKnownLocation: else");
            listener.onLocationUnavailable("Last Known Location");
        }
    }

    /**
     * Null here, as when no cached fix exists, moves on to live updates; otherwise updates are
     * stopped and the location delivered.
     */
    private void onLastKnownLocation(Location location) {
        Log.i("MyLocationT1", "getLastKnownLocation- onSuccess: " + location);
        if (location != null) {
            stopLocationUpdates();
            listener.onLocation(location);
        } else {
            startLocationUpdates();
        }
    }

    private static void logLastBestLocationError(Exception error) {
        Log.i("MyLocationT1", "getLastBestLocation- onFailure: " + error.getLocalizedMessage());
    }

    /**
     * Registers the shared callback on the main looper, so results arrive on the UI thread;
     * success is only logged, failure goes to onErrorMessage.
     */
    private void startLocationUpdates() {

        Log.i("MyLocationT1", "startLocationUpdates");
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper()).addOnSuccessListener(new StartUpdatesSuccessAdapter()).addOnFailureListener(new StartUpdatesFailureAdapter(this));
    }

    private static void logStartUpdatesSuccessInner(Void result) {
        Log.i("MyLocationT1", "startLocationUpdates- success");
    }

    private void onStartUpdatesFailed(Exception error) {
        listener.onErrorMessage("startLocationUpdates:" + error.getLocalizedMessage());
        Log.i("MyLocationT1", "startLocationUpdates- onFailure" + error.getLocalizedMessage());
    }

    /**
     * Receives a location (possibly null), a settings exception, an error text, settings met, or
     * the name of the step that lacked permission.
     */
    public interface LocationListener {
        void onLocation(Location location);

        void onError(Exception error);

        void onErrorMessage(String message);

        void onSettingsMet();

        void onLocationUnavailable(String message);
    }

}
