/*
 * Sends a click on a location row's delete control to LocationListAdapter.onDeleteClick, with the
 * MyLocation captured at bind time, so the callback gets that entry rather than a position.
 */
package app.adapter;

import android.view.View;

import app.event.MyLocation;

public final class LocationDeleteClickListener implements View.OnClickListener {
    public final LocationListAdapter adapter;
    public final MyLocation item;

    public LocationDeleteClickListener(LocationListAdapter adapter, MyLocation item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        LocationListAdapter.onDeleteClick(this.adapter, this.item, view);
    }
}
