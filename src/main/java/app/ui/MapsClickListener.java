/*
 * Sends a view click to MapsActivityT.handleViewClick, along with the activity captured at
 * construction and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsClickListener implements View.OnClickListener {
    public final MapsActivityT activity;

    public MapsClickListener(MapsActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.handleViewClick(this.activity, view);
    }
}
