/*
 * A Runnable that calls LocationManagerActivity.refreshList on the activity captured at
 * construction.
 */
package app.ui;

import com.pa.nightskyapps.LocationManagerActivity;

public final class LocationManagerRefreshRunnable implements Runnable {
    public final LocationManagerActivity activity;

    public LocationManagerRefreshRunnable(LocationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LocationManagerActivity.refreshList(this.activity);
    }
}
