/*
 * A Runnable that calls LocationManagerActivity.onItemRemovedAt with the activity and index
 * captured at construction, so that call can be deferred.
 */
package app.ui;

import com.pa.nightskyapps.LocationManagerActivity;

public final class LocationManagerItemRemovedRunnable implements Runnable {
    public final LocationManagerActivity activity;
    public final int index;

    public LocationManagerItemRemovedRunnable(LocationManagerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        LocationManagerActivity.onItemRemovedAt(this.activity, this.index);
    }
}
