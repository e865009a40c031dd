/*
 * Sends a click on a view to MapsActivityT.handleDialogViewClick, along with the activity and the
 * AlertDialog captured at construction, so the handler can act on that dialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsDialogClickListener implements View.OnClickListener {
    public final MapsActivityT activity;
    public final AlertDialog dialog;

    public MapsDialogClickListener(MapsActivityT activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.handleDialogViewClick(this.activity, this.dialog, view);
    }
}
