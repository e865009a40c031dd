package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Maps granted location permissions to a level: 0 for none, 1 for coarse only, 2 for fine.
 */
public class LocationPermissionHelper {

    private final String tag = "MyLocationHelper1";

    public int checkPermission(Context activity) {

        int result = 0;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            result = 1;
        }
        // Checked after coarse so that fine wins and overwrites 1 with 2.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            result = 2;
        }
        Log.i(tag, "checkPermission:" + result);
        return result;
    }

    /**
     * Walks the result map from a permission request and keeps the level of the last granted entry
     * seen, except that a coarse grant never lowers a level already found, so fine then coarse
     * gives 2 like coarse then fine.
     */
    public int resolvePermissionLevel(Map<String, Boolean> result) {
        int level = 0;
        for (Map.Entry<String, Boolean> m : result.entrySet()) {
            Log.e(tag, "onPreferenceChange" + m.getKey());
            if (m.getKey().equals(Manifest.permission.POST_NOTIFICATIONS) && m.getValue()) {
                level = 4;
            }
            if (m.getKey().equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION) && m.getValue()) {
                level = 3;
            }
            if (m.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION) && m.getValue()) {
                level = 2;
            }
            if (m.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION) && m.getValue()) {
                level = Math.max(level, 1);
            }
        }
        return level;
    }

}
