/*
 * Click listener holding only an activity; each click calls MapsActivityT.onShareClick with that
 * activity and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsShareClickListener implements View.OnClickListener {
    public final MapsActivityT activity;

    public MapsShareClickListener(MapsActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.onShareClick(activity, view);
    }
}
