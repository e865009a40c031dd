/*
 * Captures a passes listener and a list of locations; running the task hands that same list, not a
 * copy, to the listener's static loaded handler.
 */
package com.pa.nightskyapps.isstracker1;

import java.util.ArrayList;

import com.pa.nightskyapps.isstracker1.IssTrackLocations.PassesListener;

public final class IssLocationsUpdateRunnable implements Runnable {
    public final PassesListener handler;
    public final ArrayList locations;

    public IssLocationsUpdateRunnable(PassesListener handler, ArrayList locations) {
        this.handler = handler;
        this.locations = locations;
    }

    @Override
    public final void run() {
        PassesListener.onPassesLoaded(handler, locations);
    }
}
