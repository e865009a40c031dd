/*
 * Hosts a settings screen whose fragment inflates the tracker preferences and writes each numeric
 * value into its summary. The fragment keeps those summaries and the pass-notification alarm in
 * step with later changes. The activity adds the fragment only on a fresh start, and the fragment
 * listens for changes only between onStart and onStop.
 */
package com.pa.nightskyapps.isstracker1;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

import com.pa.nightskyapps.services.ServicesAlarmBroadcastReceiver;
import com.rarepebble.colorpicker.ColorPreference;

import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;
import app.ui.XmlRes;

public class IssTrackerPreferences extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.issTrackerPreferences);
        Toolbar toolbar  = findViewById(ViewIds.toolbar);
        setupToolbar(toolbar);
        // After recreation the fragment manager restores the existing fragment, so adding only
        // when there is no saved state avoids a second, stacked copy.
        if (savedInstanceState == null) {
            SettingsFragment sf= new SettingsFragment();
			getSupportFragmentManager().beginTransaction().add(ViewIds.settingsContainer, sf,"SETTINGS_FRAGMENT").commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
 	implements  SharedPreferences.OnSharedPreferenceChangeListener,
			Preference.OnPreferenceClickListener {
        /**
         * This is the default shared-preferences store that the preference widgets write to, so
         * change events arrive for their keys.
         */
        private SharedPreferences prefs;
        private SeekBarPreference  refreshRatePref,  sizeTypePref,  decimalTypePref,  textSizePref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The hierarchy is inflated here rather than in onCreatePreferences, which stays
            // empty.
            addPreferencesFromResource(XmlRes.issTrackerPreferences);
            prefs= PreferenceManager.getDefaultSharedPreferences(requireActivity());
            PreferenceGroup ps = getPreferenceScreen();

			refreshRatePref = ps.findPreference("refresh_Rate");
			if (refreshRatePref != null) {
				// Each summary replaces "$1" in a string resource. Refresh rate shows the stored
				// value plus one, so the default 1 reads as 2 and a stored 4 reads as 5.
				refreshRatePref.setSummary(getString(StringRes.refreshRateSummary).replace("$1",""+(prefs.getInt("refresh_Rate", 1) + 1)));
			}
			sizeTypePref =  ps.findPreference("sizeType");
			if (sizeTypePref != null) {
                // The remaining values are shown as stored, with defaults of 30 for size, 3 for
                // decimals and 18 for text size.
                sizeTypePref.setSummary(getString(StringRes.sizeSummary).replace("$1",""+(prefs.getInt("sizeType", 30))));
            }
			decimalTypePref =  ps.findPreference("decimalType");
			if (decimalTypePref != null) {
                decimalTypePref.setSummary(getString(StringRes.decimalSummary).replace("$1",""+(prefs.getInt("decimalType", 3))));
            }
            textSizePref =  ps.findPreference("textSizeType");
			if (textSizePref != null) {
                textSizePref.setSummary(getString(StringRes.textSizeSummary).replace("$1",""+(prefs.getInt("textSizeType", 18))));
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        // Needed for ColorPicker
		@Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // A ColorPreference opens its own picker dialog with request code 0. Every other
            // preference uses the framework dialog.
            if (preference instanceof ColorPreference) {
                ColorPreference cp=(ColorPreference) preference;
                int requestCode=0;
                cp.showDialog(this, requestCode);
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key is ignored. For the four numeric keys, the summary is rebuilt from prefs
            // with the same defaults and plus-one offset as onCreate. Keys not listed fall through
            // untouched.
            if (key != null) {
                switch (key) {
                    case "refresh_Rate":
                        refreshRatePref.setSummary(getString(StringRes.refreshRateSummary).replace("$1", "" + (prefs.getInt("refresh_Rate", 1) + 1)));
                        break;
                    case "sizeType":
                        sizeTypePref.setSummary(getString(StringRes.sizeSummary).replace("$1", "" + (prefs.getInt("sizeType", 30))));
                        break;
                    case "decimalType":
                        decimalTypePref.setSummary(getString(StringRes.decimalSummary).replace("$1", "" + (prefs.getInt("decimalType", 3))));
                        break;
                    case "textSizeType":
                        textSizePref.setSummary(getString(StringRes.textSizeSummary).replace("$1", "" + (prefs.getInt("textSizeType", 18))));
                        break;
                    case "notification_ISS":
                        // Pass notifications start at once through the alarm, which hands over to the worker.
                        if (prefs.getBoolean("notification_ISS", false)) {
                            ServicesAlarmBroadcastReceiver.scheduleAlarm(requireContext(), 0);
                        } else {
                            ServicesAlarmBroadcastReceiver.cancelAlarm(requireContext(), 0);
                        }
                        break;
                }
            }
        }

        @Override
		public boolean onPreferenceClick(Preference preference) {
            // Need to adopt the interface <code>Preference.OnPreferenceClickListener</code> to use.
            return true;
        }

        // Paired with the unregister in onStop, so a fragment that stops and restarts without
        // being recreated keeps receiving updates.
        @Override
		public void onStart() {
            super.onStart();
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
		public void onStop() {
            super.onStop();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
