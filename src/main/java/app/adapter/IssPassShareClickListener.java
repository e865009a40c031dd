/*
 * Sends a click on a pass row's share button to IssPassAdapter.onShareClick, with the adapter and
 * the SatellitePass captured when the row was bound.
 */
package app.adapter;

import android.view.View;

import app.iss.SatellitePass;

public final class IssPassShareClickListener implements View.OnClickListener {
    public final IssPassAdapter adapter;
    public final SatellitePass pass;

    public IssPassShareClickListener(IssPassAdapter adapter, SatellitePass pass) {
        this.adapter = adapter;
        this.pass = pass;
    }

    @Override
    public final void onClick(View view) {
        IssPassAdapter.onShareClick(this.adapter, this.pass, view);
    }
}
