/*
 * Sends a click on a location row's select button to LocationListAdapter.onSelectClick along with
 * the row's holder, whose binding position the adapter reads when the click happens.
 */
package app.adapter;

import android.view.View;

public final class LocationSelectClickListener implements View.OnClickListener {
    public final LocationListAdapter adapter;
    public final LocationListAdapter.LocationViewHolder holder;

    public LocationSelectClickListener(LocationListAdapter adapter, LocationListAdapter.LocationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        LocationListAdapter.onSelectClick(this.adapter, this.holder, view);
    }
}
