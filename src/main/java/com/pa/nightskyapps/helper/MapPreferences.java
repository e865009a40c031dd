package com.pa.nightskyapps.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.event.VersionInfo;

/**
 * The map screen's stored choices: overlay opacity in percent, the base map type and the version of
 * the light-pollution tiles that the image cache holds.
 */
public class MapPreferences {
    private final SharedPreferences prefs;

    public MapPreferences(Context context) {
        // All keys live in the private "MAP_PREFS" file, apart from the default preferences.
        prefs = context.getSharedPreferences("MAP_PREFS", Context.MODE_PRIVATE);
    }

    public int getOpacity(int defaultValue) {
        // The value is returned as stored. No check here keeps it within 0 to 100.
        return prefs.getInt("opacity", defaultValue);
    }

    public void setOpacity(int opacity) {
        prefs.edit().putInt("opacity", opacity).apply();
    }

    public int getMapType(int defaultValue) {
        return prefs.getInt("map_type", defaultValue);
    }

    public void saveMapType(int mapType) {
        prefs.edit().putInt("map_type", mapType).apply();
    }

    /**
     * True when the cached tiles are of the server's version; otherwise the new version is stored
     * and false tells the caller to drop the cached tiles.
     */
    public boolean supportsLayer(VersionInfo versionInfo) {
        // A null version counts as supported and changes nothing. When no version is stored yet,
        // the default 0 applies, so any other server version gives false on the first check.
        if (versionInfo == null || prefs.getInt("tile_version", 0) == versionInfo.version) {
            return true;
        }
        // apply() updates the in-memory value at once, so a second call in the same run with the
        // same version returns true.
        prefs.edit().putInt("tile_version", versionInfo.version).apply();
        return false;
    }
}
