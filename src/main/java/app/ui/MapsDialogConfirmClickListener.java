/*
 * Click listener that forwards each click to the static MapsActivityT.onDialogConfirmClick,
 * together with the activity and dialog it captured when built.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsDialogConfirmClickListener implements View.OnClickListener {
    public final MapsActivityT activity;
    public final AlertDialog dialog;

    public MapsDialogConfirmClickListener(MapsActivityT activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Arguments pass through unchanged; none is checked here.
        MapsActivityT.onDialogConfirmClick(activity, dialog, view);
    }
}
