/*
 * Click listener bound to one dialog; each click goes to MapsActivityT.onDialogCloseClick with
 * only that dialog and the view.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pa.nightskyapps.MapsActivityT;

public final class MapsDialogCloseClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public MapsDialogCloseClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MapsActivityT.onDialogCloseClick(dialog, view);
    }
}
