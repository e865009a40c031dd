package com.pa.lightpollutionmap;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.pa.lightpollutionmap.fragment.ReminderDialogFragment;
import com.pa.lightpollutionmap.model.Feature;
import com.pa.lightpollutionmap.utils.AdsState;

public class AppPreferencesActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment fills the whole content area; replace avoids stacking a second copy.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preference);

            final AdsState settings = AdsState.getInstance();

            // Returning false rejects the change, so a locked preference keeps its value and the
            // user sees the reminder dialog instead.
            final Preference.OnPreferenceChangeListener prefChangeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showReminderDialog();
                    return false;
                }
            };

            // These keys must match the ones in R.xml.preference; a missing key gives null and the
            // cast-and-use below throws.
            SwitchPreference globalAurora = (SwitchPreference) getPreferenceScreen().findPreference("global_aurora_alerts");
            ListPreference tempSyncFreq = (ListPreference) getPreferenceScreen().findPreference("temp_sync_frequency");
            SwitchPreference otherAlerts = (SwitchPreference) getPreferenceScreen().findPreference("other_alerts");

            SwitchPreference scheduleLocal=(SwitchPreference) getPreferenceScreen().findPreference("switch_enable_local_alerts");

            //lock the preferences of features that are not enabled
            if(!settings.isFeatureEnabled(Feature.AuroraAlerts)){
                globalAurora.setChecked(false);
                globalAurora.setOnPreferenceChangeListener(prefChangeListener);
            }

            // The local alerts switch is locked by the same AuroraAlerts feature as the global
            // switch.
            if(!settings.isFeatureEnabled(Feature.AuroraAlerts)){
                scheduleLocal.setChecked(false);
                scheduleLocal.setOnPreferenceChangeListener(prefChangeListener);
            }

            if(!settings.isFeatureEnabled(Feature.TemperatureSettings)){
                // A locked sync frequency is forced back to "180" each time the screen opens.
                tempSyncFreq.setValue("180");
                tempSyncFreq.setOnPreferenceChangeListener(prefChangeListener);
            }

            if(!settings.isFeatureEnabled(Feature.MeterorShowerAlerts)){
                otherAlerts.setChecked(false);
                otherAlerts.setOnPreferenceChangeListener(prefChangeListener);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            // Only temp_unit and languages update their summaries; other keys are ignored here.
            if (key.equals("temp_unit")) {
                Preference pref = findPreference(key);

                // Set summary to be the user-description for the selected value
                pref.setSummary(sharedPreferences.getString(key, ""));
            }

            if (key.equals("languages")) {
                Preference pref = findPreference(key);
                // Set summary to be the user-description for the selected value
                String value=sharedPreferences.getString(key, "");

                String[] appNames = getResources().getStringArray(R.array.pref_languages);
                String[] appValues = getResources().getStringArray(R.array.pref_languages_values);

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

        private void showReminderDialog() {
            //show reminder dialog
            ReminderDialogFragment dialog = new ReminderDialogFragment();
            dialog.show(getFragmentManager(), "Reminder");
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
