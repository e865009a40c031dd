package com.pa.nightskyapps;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.billingclient.api.ProductDetails;
import com.pa.nightskyapps.services.NotificationService;

import java.util.List;
import java.util.Map;

import app.billing.BillingManager;

import app.location.LocationPermissionHelper;
import app.ui.PendingActionsRunnable;
import app.ui.DialogClickListener;
import app.ui.NotificationPermissionRelay;
import app.ui.LocationPermissionRelay;
import app.ui.PreferenceChangeRelay;
import app.ui.PreferenceSummaryRunnable;
import app.ui.ThemedActivity;

/**
 * The settings screen. Its values live in the default SharedPreferences, where the map screen
 * listens for changes and reschedules the alert jobs.
 */
public class AppPreferencesActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment fills the whole content area; replace avoids stacking a second copy.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                new PreferencesCallbacks()).commit();
    }

    public static class PreferencesCallbacks extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
            BillingManager.BillingCallbacks {

        private BillingManager billingManager;
        /** The billing answer: a subscription or any in-app purchase. Until then changes are refused. */
        private boolean premium;
        private ActivityResultLauncher<String[]> notificationLauncher;
        private ActivityResultLauncher<String[]> locationLauncher;
        /** Set when local alerts were switched on: location is asked after notifications. */
        private boolean locationPending;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            notificationLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(), new NotificationPermissionRelay(this));
            locationLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(), new LocationPermissionRelay(this));
            // Mode 2: subscriptions, then in-app purchases.
            billingManager = new BillingManager(requireContext(), 2, this);
            billingManager.initClient();
            billingManager.startConnection();
        }

        @Override
        public void onDestroy() {
            billingManager.endConnection();
            super.onDestroy();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preference);

            // Returning false rejects the change, so a locked preference keeps its value and the
            // user sees the reminder dialog instead.
            final Preference.OnPreferenceChangeListener prefChangeListener = new PreferenceChangeRelay(this);

            // These keys must match the ones in R.xml.preference; a missing key gives null and the
            // cast-and-use below throws.
            for (String key : new String[]{"global_aurora_alerts", "temp_sync_frequency", "other_alerts",
                    "switch_enable_local_alerts", "theme"}) {
                findPreference(key).setOnPreferenceChangeListener(prefChangeListener);
            }

            applyText(this, "temp_unit");
            applyText(this, "languages");
        }

        @Override
        public void onSubscriptionChecked(boolean hasSubscription) {
            premium = hasSubscription;
        }

        /** The last answer of mode 2: an unpaid user gets the locked preferences switched off. */
        @Override
        public void onInAppChecked(boolean hasInApp, List purchases) {
            premium = premium || hasInApp;
            if (premium) return;
            SwitchPreference globalAurora = (SwitchPreference) getPreferenceScreen().findPreference("global_aurora_alerts");
            ListPreference tempSyncFreq = (ListPreference) getPreferenceScreen().findPreference("temp_sync_frequency");
            SwitchPreference otherAlerts = (SwitchPreference) getPreferenceScreen().findPreference("other_alerts");

            SwitchPreference scheduleLocal=(SwitchPreference) getPreferenceScreen().findPreference("switch_enable_local_alerts");

            //lock the preferences of features that are not enabled
            globalAurora.setChecked(false);
            scheduleLocal.setChecked(false);
            // A locked sync frequency is forced back to "180".
            tempSyncFreq.setValue("180");
            otherAlerts.setChecked(false);
        }

        @Override
        public void onBillingError(int errorCode) {
            Log.d("AppPreferences", "billing error " + errorCode);
        }

        @Override
        public void onPurchaseAcknowledged() {
        }

        @Override
        public void onYearlyProduct(ProductDetails product) {
        }

        /**
         * Locked keys refuse the change for unpaid users. Global alerts start and stop the Kp alert
         * service. Switching an alert on asks for the notification permission, and for local
         * alerts the location permission after it.
         */
        public static boolean handlePreferenceChange(PreferencesCallbacks host, Preference preference, Object newValue) {
            String key = preference.getKey();
            if (key.equals("theme")) {
                NightSkyApplication.setThemeMode(host.requireContext(), Integer.parseInt((String) newValue));
                host.requireActivity().recreate();
                return true;
            }
            if (!host.premium) {
                host.showReminderDialog();
                return false;
            }
            if (key.equals("global_aurora_alerts")) {
                // The Kp alert service runs while global alerts are on.
                Intent service = new Intent(host.requireContext(), NotificationService.class);
                if (Boolean.TRUE.equals(newValue)) {
                    ContextCompat.startForegroundService(host.requireContext(), service);
                } else {
                    host.requireContext().stopService(service);
                }
            }
            if (Boolean.TRUE.equals(newValue)) {
                host.locationPending = key.equals("switch_enable_local_alerts");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !host.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                    host.notificationLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
                } else {
                    runPendingActions(host);
                }
            }
            return true;
        }

        /** Result of the notification request: level 4 is granted. */
        public static void handleNotificationResult(PreferencesCallbacks host, Map result) {
            if (new LocationPermissionHelper().resolvePermissionLevel(result) != 4) {
                host.showPermissionDialog();
            }
            // Posted, so the next request starts after this one has finished.
            host.requireView().post(new PendingActionsRunnable(host));
        }

        /** Result of the location request: level 0 is nothing granted. */
        public static void handleLocationResult(PreferencesCallbacks host, Map result) {
            if (new LocationPermissionHelper().resolvePermissionLevel(result) == 0) {
                host.showPermissionDialog();
            }
        }

        /** Asks for location when local alerts wait for it and it is not granted yet. */
        public static void runPendingActions(PreferencesCallbacks host) {
            if (host.locationPending && !host.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                host.locationLauncher.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                });
            }
            host.locationPending = false;
        }

        /** The permission dialog's positive button opens this app's system settings page. */
        public static void handleDialogClick(PreferencesCallbacks host, DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", host.requireContext().getPackageName(), null));
                host.startActivity(intent);
            }
        }

        /**
         * Updates the summary of the preference with this key. Only temp_unit and languages
         * update their summaries; other keys are ignored here.
         */
        public static void applyText(PreferencesCallbacks host, String key) {
            SharedPreferences sharedPreferences = host.getPreferenceManager().getSharedPreferences();
            if ("temp_unit".equals(key)) {
                Preference pref = host.findPreference(key);

                // Set summary to be the user-description for the selected value
                pref.setSummary(sharedPreferences.getString(key, ""));
            }

            if ("languages".equals(key)) {
                Preference pref = host.findPreference(key);
                // Set summary to be the user-description for the selected value
                String value=sharedPreferences.getString(key, "");

                String[] appNames = host.getResources().getStringArray(R.array.pref_languages);
                String[] appValues = host.getResources().getStringArray(R.array.pref_languages_values);

                // An unknown or empty stored value falls back to the first entry, so the two
                // arrays must stay the same length and order.
                int index=0;
                for(int i=0;i< appValues.length;i++){
                    if(appValues[i].equals(value)){
                        index=i;
                        break;
                    }
                }

                pref.setSummary(appNames[index]);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            requireActivity().runOnUiThread(new PreferenceSummaryRunnable(this, key));
        }

        private boolean isGranted(String permission) {
            return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }

        private void showReminderDialog() {
            //show reminder dialog
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.premium_reminder_title)
                    .setMessage(R.string.premium_reminder_message)
                    .setPositiveButton(R.string.menu_upgrade, (dialog, which) ->
                            startActivity(new Intent(requireContext(), UpgradeNowActivityNew.class)))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        private void showPermissionDialog() {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.permission_needed_title)
                    .setMessage(R.string.permission_needed_message)
                    .setPositiveButton(R.string.open_settings, new DialogClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while visible and removed in onPause, so summaries are not updated
            // for a paused fragment.
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

    }

}
