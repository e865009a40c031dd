/*
 * Sends a view click to LocationManagerActivity.onAddClicked, along with the activity captured at
 * construction and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.LocationManagerActivity;

public final class LocationManagerAddClickListener implements View.OnClickListener {
    public final LocationManagerActivity activity;

    public LocationManagerAddClickListener(LocationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LocationManagerActivity.onAddClicked(this.activity, view);
    }
}
