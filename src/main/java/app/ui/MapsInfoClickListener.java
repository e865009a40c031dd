/*
 * Click listener holding only an activity; each click calls MapsActivityT.onInfoClick with that
 * activity and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsInfoClickListener implements View.OnClickListener {
    public final MapsActivityT activity;

    public MapsInfoClickListener(MapsActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.onInfoClick(activity, view);
    }
}
