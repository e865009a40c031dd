/*
 * Click listener bound to one dialog; each click goes to MapsActivityT.onDialogDismissClick with
 * only that dialog and the clicked view.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsDialogDismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public MapsDialogDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.onDialogDismissClick(dialog, view);
    }
}
