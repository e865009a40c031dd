/*
 * Click listener bound to one dialog; each click goes to MapsActivityT.onDialogCancelClick with
 * only that dialog and the view.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsDialogCancelClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public MapsDialogCancelClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.onDialogCancelClick(dialog, view);
    }
}
