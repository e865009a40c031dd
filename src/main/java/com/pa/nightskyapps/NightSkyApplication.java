/*
 * Sets up process-wide services when the application starts and keeps the chosen theme mode in a
 * static field. onCreate installs multidex, starts ACRA crash reporting in non-debuggable builds,
 * configures the Universal Image Loader singleton and reads the theme mode from the default shared
 * preferences. After that, setThemeMode is the only writer of the theme mode. The class also
 * supplies WorkManager's configuration.
 */
package com.pa.nightskyapps;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pa.nightskyapps.helper.DebugCheck;

import java.io.File;

import org.acra.ACRA;

public class NightSkyApplication extends MultiDexApplication implements
        Configuration.Provider {

    /**
     * setThemeMode accepts only 0, 1 or 2. The value loaded at startup is read from "prefsTheme"
     * as it was stored and defaults to 0.
     */
    private static int themeMode;

    public static int getThemeMode() {
        return themeMode;
    }

    private void initAcra() {
        final boolean notDebuggable = DebugCheck.isNotDebuggable(getApplicationContext());
        // ACRA crash reporting is started only in builds that are not debuggable.
        if (notDebuggable) {
            ACRA.init(this);
        }
    }

    private void initImageLoader() {
        final File cacheDir = StorageUtils
                .getCacheDirectory(getApplicationContext());
        // Images are cached in memory, capped at 20 percent of the app's memory, and on disk in
        // the app's cache directory with no size limit. The library's logging is switched off.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCacheSizePercentage(20)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
        L.writeLogs(false);
        L.writeDebugLogs(false);
    }

    private void loadThemePreference() {
        themeMode = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "prefsTheme",
                0);
    }

    public static void setThemeMode(final Context c, final int mode) {
        // Any other mode is ignored without an error. apply() writes the preference in the
        // background while the static field changes at once, so getThemeMode returns the new mode
        // immediately.
        if (mode != 0 &&
                mode != 1
                && mode != 2) {
            return;
        }
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(c).edit();
        editor.putInt("prefsTheme", mode);
        editor.apply();
        themeMode = mode;
    }

    @NonNull
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Only the minimum log level differs from WorkManager's defaults, raised to INFO.
        return new androidx.work.Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        initAcra();
        initImageLoader();
        loadThemePreference();
    }

}
