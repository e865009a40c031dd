/*
 * Click listener that passes the clicked view and the activity captured at construction to
 * JalmeLiaActivityT.onModeButtonClick, adding no logic of its own.
 */
package jalmelia.listeners;

import android.view.View;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class ModeButtonClickForwarder implements View.OnClickListener {
    public final JalmeLiaActivityT activity;

    public ModeButtonClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        JalmeLiaActivityT.onModeButtonClick(this.activity, view);

    }
}
