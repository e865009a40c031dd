package com.pa.lightpollutionmap;

import android.app.Application;
import android.content.Context;

import com.pa.lightpollutionmap.utils.InstallChecker;

import java.io.File;

public class LightPollutionMapApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initCrashReporting();
        initImageLoader();
    }

    /**
     * Initializes the crash reporter when the install check fails.
     */
    private void initCrashReporting() {
        final Context context = getApplicationContext();
        // The crash reporter is started only when InstallChecker.isInstalled returns false.
        if (!InstallChecker.isInstalled(context)) {
            org.a.a_2.a(this);
        }
    }

    private void initImageLoader() {
        // The cache directory comes from the application context, not an activity, so it outlives
        // any one screen.
        File cacheDir = com.c.a.c.e.a(getApplicationContext());

        com.c.a.b.c_2 options = new com.c.a.b.c_2.a_2()
                .a(true)
                .b(true)
                .a();

        com.c.a.b.e_2 config = new com.c.a.b.e_2.a_2(getApplicationContext())
                .a(20)
                .a(new com.c.a.a.a.a.b_2(cacheDir))
                .a(options)
                .a();

        // The loader is configured once here, in Application.onCreate, before any activity uses
        // it.
        com.c.a.b.d_2.a().a(config);

        com.c.a.c.c_2.b(false);
        com.c.a.c.c_2.a(false);
    }


}
