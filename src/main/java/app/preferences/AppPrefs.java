package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Reads and writes app settings in one private SharedPreferences file, NIGHTSKY_PREFS, each value
 * under a fixed key, with writes applied asynchronously through apply. Built with a null context,
 * prefs and editor stay null and every getter or setter then throws a NullPointerException.
 */
public class AppPrefs {
    private SharedPreferences prefs;
    /**
     * One editor is created in the constructor and reused by every setter.
     */
    private SharedPreferences.Editor editor;
    private final String userLocationKey        = "user_selected_location";
    private final String gdprAcceptedKey        = "hasAcceptedGDPRNSA";
    private final String locBgEligibleKey       = "USER_LOC_BG_ELIGIBLE";
    private final String introDoneKey           = "introDone";
    private final String launchCounterKey       = "launch_counter";
    private final String npaKey                 = "npa";
    private final String privacySwitchKey       = "privacySwitch";
    public final String southHemiKey            = "pref_south_hemi";
    public final String weekStartKey            = "pref_weekstart1";
    private final String oldLocationConvertKey  = "old_location_convert";

    public AppPrefs(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("NIGHTSKY_PREFS", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }else{
            Log.e("IAMMTP","Context_is_null");
        }
    }

    public void setReminderHidden(boolean hidden) {
        editor.putBoolean("pref.reminder.donotshow", hidden).apply();
    }

    public boolean isLocBgEligible(){
        return prefs.getBoolean(locBgEligibleKey, false);
    }

    public int getLaunchCounter() {
        return prefs.getInt(launchCounterKey, 0);
    }

    /**
     * An absent key reads as 0.
     */
    public long getLongPref(String Key) {
        return prefs.getLong(Key, 0);
    }

    public boolean hasAcceptedGdpr() {
        return prefs.getBoolean(gdprAcceptedKey, false);
    }

    public boolean isIntroDone() {
        return prefs.getBoolean(introDoneKey, false);
    }

    /**
     * Unlike the other boolean getters, an absent key reads as true.
     */
    public boolean getFlag(String Key) {
        return prefs.getBoolean(Key, true);
    }

    public boolean isPremiumFreeVersion() {
        return prefs.getBoolean("pref.manual.premium.free.version", false);
    }


    public String getNpa() {
        // Reads as the string "0" when nothing has been stored.
        return prefs.getString(npaKey, "0");
    }

    /**
     * Stored as an int and widened to long on return; an absent key reads as 1.
     */
    public long getUserSelectedLocation() {
        return prefs.getInt(userLocationKey, 1);
    }

    public boolean isSouthHemisphere() {
        return prefs.getBoolean(southHemiKey, false);
    }

    public boolean isWeekStartMonday() {
        return prefs.getBoolean(weekStartKey, false);
    }

    public boolean isReminderHidden() {
        return prefs.getBoolean("pref.reminder.donotshow", false);
    }


    public boolean isPrivacySwitchOn() {
        return prefs.getBoolean(privacySwitchKey, false);
    }

    public void setLaunchCounter(int counter) {
        editor.putInt(launchCounterKey, counter).apply();
    }

    public void setLocBgEligible() {
            editor.putBoolean(locBgEligibleKey, true).apply();
    }

    public void setLongPref(String Key,long value) {
        editor.putLong(Key, value).apply();
    }

    public void setGdprAccepted() {
        editor.putBoolean(gdprAcceptedKey, true).apply();
    }

    public void setIntroDone() {
        editor.putBoolean(introDoneKey, true).apply();
    }

    /**
     * Reads the current value and writes its opposite; while set, BillingManager counts the user
     * as subscribed.
     */
    public void togglePremiumFreeVersion() {
        editor.putBoolean("pref.manual.premium.free.version", !isPremiumFreeVersion()).apply();
    }

    public void setNpa(String value) {
        editor.putString(npaKey, value).apply();
    }

    public void setPrivacySwitch(boolean value) {
        editor.putBoolean(privacySwitchKey, value).apply();
    }

    public void setUserSelectedLocation(int location) {
        editor.putInt(userLocationKey, location).apply();
    }
}
