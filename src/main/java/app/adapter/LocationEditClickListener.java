/*
 * Sends a click on a location row's edit button to LocationListAdapter.onEditClick along with the
 * row's holder; the adapter reads the holder's binding position only when the click happens.
 */
package app.adapter;

import android.view.View;

public final class LocationEditClickListener implements View.OnClickListener {
    public final LocationListAdapter adapter;
    public final LocationListAdapter.LocationViewHolder holder;

    public LocationEditClickListener(LocationListAdapter adapter, LocationListAdapter.LocationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        LocationListAdapter.onEditClick(this.adapter, this.holder, view);
    }
}
