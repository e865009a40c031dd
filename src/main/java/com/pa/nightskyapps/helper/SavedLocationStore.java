package com.pa.nightskyapps.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The places saved by the older version of the map, kept in its own preferences file as a set of
 * "latitude,longitude" entries; the map moves them into the database one by one.
 */
public class SavedLocationStore {
    private final SharedPreferences prefs;

    public static class SavedLocation {
        public final LatLng latLng;
        final String entry;

        /**
         * An entry without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric part
         * throws NumberFormatException. The raw entry is kept so removeLocation can match the
         * stored string exactly.
         */
        SavedLocation(String entry) {
            this.entry = entry;
            String[] parts = entry.split(",");
            latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        }
    }

    public SavedLocationStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public List getLocations() {
        List<SavedLocation> locations = new ArrayList<>();
        // The list follows the set's iteration order, which is not guaranteed to stay the same
        // between calls.
        for (String entry : prefs.getStringSet("locations", new HashSet<>())) {
            locations.add(new SavedLocation(entry));
        }
        return locations;
    }

    public void removeLocation(SavedLocation location) {
        // A set returned by getStringSet must not be changed in place, so the entry is removed
        // from a copy that is then written back.
        Set<String> entries = new HashSet<>(prefs.getStringSet("locations", new HashSet<>()));
        entries.remove(location.entry);
        prefs.edit().putStringSet("locations", entries).apply();
    }
}
