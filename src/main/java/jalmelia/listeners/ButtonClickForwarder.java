/*
 * Click listener that passes the clicked view and the captured activity to
 * JalmeLiaActivityT.onModeClick; it keeps no state beyond that activity reference.
 */
package jalmelia.listeners;

import android.view.View;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class ButtonClickForwarder implements View.OnClickListener {
    public final JalmeLiaActivityT activity;

    public ButtonClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        JalmeLiaActivityT.onModeClick(this.activity, view);

    }
}
