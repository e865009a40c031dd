package com.pa.nightskyapps;

import org.acra.ACRA;

/**
 * The app as the tests start it (robolectric.properties): after its own start, ACRA passes a crash
 * on instead of ending the process, which here is the whole test JVM (a late background callback
 * of one test could end the run).
 */
public class TestNightSkyApplication extends NightSkyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.getErrorReporter().setEnabled(false);
    }
}
