/*
 * Runnable that calls JalmeLiaActivityT.onLocationRetry for the activity captured at construction,
 * so the call can go to anything accepting a Runnable.
 */
package jalmelia.listeners;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class ActivityRunnable implements Runnable {
    public final JalmeLiaActivityT activity;

    public ActivityRunnable(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        JalmeLiaActivityT.onLocationRetry(this.activity);

    }
}
