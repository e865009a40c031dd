/*
 * Gates a Google Play services availability check behind the location permissions. onCreate shows
 * the layout and calls requestLocationPermissions, which either runs checkPlayServices at once or
 * asks for both permissions. The permission callback then runs the check once the grants come
 * back. A resolution dialog reports through onActivityResult under resolutionRequestCode.
 */
package com.pa.nightskyapps.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.ui.LayoutIds;

public class GoogPlayServicesCheckActivity extends AppCompatActivity {
    /**
     * Request code given to requestPermissions; onRequestPermissionsResult compares against it to
     * recognise the answer to the location request.
     */
    private final int locationRequestCode = 1;
    /**
     * Request code given to showErrorDialogFragment, so onActivityResult can tell the resolution
     * dialog's result from any other result.
     */
    private final int resolutionRequestCode = 11;

    /**
     * A status of SUCCESS means Play services is available. Any other status shows the platform's
     * resolution dialog if the error is user-resolvable. Otherwise, or if the dialog cannot be
     * shown, a toast shows the error text.
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        try {
            if (status != ConnectionResult.SUCCESS) {
                // The && short-circuits, so a dialog is attempted only for resolvable errors, and
                // a false return, meaning no dialog was shown, also ends in the toast.
                if (!(googleApiAvailability.isUserResolvableError(status) && googleApiAvailability.showErrorDialogFragment(this, status, this.resolutionRequestCode))) {
                    Toast.makeText(this, googleApiAvailability.getErrorString(status), Toast.LENGTH_LONG).show();
                }
                // Returning here keeps the "Present" toast for the success case only.
                return;
            }
            Toast.makeText(this, "Present", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any exception from the availability calls or the toasts is logged and swallowed, so
            // the activity stays open and shows no message.
            Log.e("GOOGLEPLAYS", "GoogleApiAvailability:" + e);
        }
    }

    /**
     * Both coarse and fine location must be granted before Play services
     * is checked. If either is missing, both are requested together under locationRequestCode.
     */
    private void requestLocationPermissions() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            checkPlayServices();
        } else {
            // Both permissions are requested in one call, so both answers arrive in one callback,
            // with grantResults in the same order as this array.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, this.locationRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The activity closes only after the resolution dialog reports success.
        if (requestCode == this.resolutionRequestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.layoutPlayServicesCheck);
        // Runs on every creation, including recreation after a configuration change, so the check
        // can repeat.
        requestLocationPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 runs the check only when exactly four permissions come back and all four are
        // granted.
        if (requestCode == 0) {
            if (permissions.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                checkPlayServices();
            }
        } else if (requestCode != this.locationRequestCode) {
            if (requestCode == 2 && permissions.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkPlayServices();
            }
        } else if (permissions.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            checkPlayServices();
        }
    }
}
