/*
 * Click listener bound to one dialog; each click goes to MapsActivityT.onDialogHideClick with only
 * that dialog and the view.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsDialogHideClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public MapsDialogHideClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.onDialogHideClick(dialog, view);
    }
}
