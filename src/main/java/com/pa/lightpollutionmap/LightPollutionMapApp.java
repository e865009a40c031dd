/*
 * Sets up process-wide services when the app starts: crash reporting under the DebugCheck
 * condition, and the shared image loader with memory and disk caching.
 */
package com.pa.lightpollutionmap;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pa.nightskyapps.helper.DebugCheck;

import org.acra.ACRA;

import java.io.File;

public class LightPollutionMapApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both run before any activity, so the image loader is configured before a screen asks it
        // for images.
        initCrashReporting();
        initImageLoader();
    }

    /**
     * Initializes the crash reporter in a debuggable build only (DebugCheck.isNotDebuggable is
     * false there).
     */
    private void initCrashReporting() {
        final Context context = getApplicationContext();
        if (!DebugCheck.isNotDebuggable(context)) {
            ACRA.init(this);
        }
    }

    private void initImageLoader() {
        // Downloaded images go to the app's cache directory, with no size limit on the disk cache.
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The memory cache may take 20 percent of the app's memory; every display call uses the
        // options above unless it passes its own.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheSizePercentage(20)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);

        // Library logging is switched off.
        L.writeLogs(false);
        L.writeDebugLogs(false);
    }


}
