/*
 * Sends a click on a pass row's calendar button to IssPassAdapter.onCalendarClick, with the
 * adapter and the SatellitePass captured when the row was bound.
 */
package app.adapter;

import android.view.View;

import app.iss.SatellitePass;

public final class IssPassCalendarClickListener implements View.OnClickListener {
    public final IssPassAdapter adapter;
    public final SatellitePass pass;

    public IssPassCalendarClickListener(IssPassAdapter adapter, SatellitePass pass) {
        this.adapter = adapter;
        this.pass = pass;
    }

    @Override
    public final void onClick(View view) {
        IssPassAdapter.onCalendarClick(this.adapter, this.pass, view);
    }
}
