/*
 * Sends a click on a view to EyepieceCalc.handleDialogViewClick, along with the AlertDialog
 * captured at construction, so the handler can act on that dialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.EyepieceCalc;

public final class EyepieceDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public EyepieceDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EyepieceCalc.handleDialogViewClick(this.dialog, view);
    }
}
