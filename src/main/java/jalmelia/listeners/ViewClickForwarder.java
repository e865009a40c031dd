/*
 * Click listener that forwards the clicked view, together with the captured activity, to
 * JalmeLiaActivityT.onSettingsClick and keeps no other state.
 */
package jalmelia.listeners;

import android.view.View;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class ViewClickForwarder implements View.OnClickListener {
    public final JalmeLiaActivityT activity;

    public ViewClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        JalmeLiaActivityT.onSettingsClick(this.activity, view);

    }
}
