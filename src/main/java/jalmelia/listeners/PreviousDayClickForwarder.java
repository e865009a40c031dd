/*
 * Click listener that forwards the clicked view, together with the captured activity, to
 * JalmeLiaActivityT.onPreviousDayClick and keeps no other state of its own.
 */
package jalmelia.listeners;

import android.view.View;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class PreviousDayClickForwarder implements View.OnClickListener {
    public final JalmeLiaActivityT activity;

    public PreviousDayClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        JalmeLiaActivityT.onPreviousDayClick(this.activity, view);

    }
}
