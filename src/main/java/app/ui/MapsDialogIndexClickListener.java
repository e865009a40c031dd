/*
 * Click listener that forwards each click to MapsActivityT.onDialogIndexClick, passing the
 * activity, index and dialog fixed at construction. One instance serves one index, so each
 * position needs its own listener.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsDialogIndexClickListener implements View.OnClickListener {
    public final MapsActivityT activity;
    public final int index;
    public final AlertDialog dialog;

    public MapsDialogIndexClickListener(MapsActivityT activity, int index, AlertDialog dialog) {
        this.activity = activity;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.onDialogIndexClick(activity, index, dialog, view);
    }
}
