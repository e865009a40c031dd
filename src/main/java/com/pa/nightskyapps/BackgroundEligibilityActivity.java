package com.pa.nightskyapps;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.preferences.AppPrefs;
import app.ui.BackgroundClickListener;
import app.ui.LayoutIds;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

/**
 * Explains why location is used in the background and asks for it. Once the user has answered, the
 * answer is stored as AppPrefs' locBgEligible flag, so MapsActivityT opens this screen only once.
 */
public class BackgroundEligibilityActivity extends ThemedActivity {
    /**
     * Only this code is handled in onRequestPermissionsResult; other results just go to super.
     */
    private final int backgroundRequestCode = 3;

    public static void handleBackgroundClick(BackgroundEligibilityActivity activity, View view) {
        // Asked on its own; from Android 11 a background request made together with foreground
        // location is refused.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, activity.backgroundRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.backgroundEligibility);
        findViewById(ViewIds.backgroundButton).setOnClickListener(new BackgroundClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == backgroundRequestCode) {
            // Stored whatever the answer, so the screen does not come back after a refusal either.
            new AppPrefs(this).setLocBgEligible();
            finish();
        }
    }
}
