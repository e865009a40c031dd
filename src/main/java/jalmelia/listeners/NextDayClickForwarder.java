/*
 * Click listener that forwards the clicked view, together with the captured activity, to
 * JalmeLiaActivityT.onNextDayClick and keeps no other state.
 */
package jalmelia.listeners;

import android.view.View;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class NextDayClickForwarder implements View.OnClickListener {
    public final JalmeLiaActivityT activity;

    public NextDayClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        JalmeLiaActivityT.onNextDayClick(this.activity, view);

    }
}
