/*
 * Click listener that hands the clicked view and the activity captured at construction to
 * JalmeLiaActivityT.onDatePickClick, adding no logic of its own.
 */
package jalmelia.listeners;

import android.view.View;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class DatePickClickForwarder implements View.OnClickListener {
    public final JalmeLiaActivityT activity;

    public DatePickClickForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        JalmeLiaActivityT.onDatePickClick(this.activity, view);

    }
}
