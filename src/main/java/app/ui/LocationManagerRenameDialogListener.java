/*
 * Passes a dialog button press to LocationManagerActivity.onRenameConfirmed, together with the
 * activity, the EditText, the MyLocation and its position captured when the dialog was set up. The
 * EditText itself is passed rather than its text, so the handler reads whatever is typed at the
 * moment of the press.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.event.MyLocation;

import com.pa.nightskyapps.LocationManagerActivity;

public final class LocationManagerRenameDialogListener implements DialogInterface.OnClickListener {
    public final LocationManagerActivity activity;
    public final EditText inputField;
    public final MyLocation item;
    public final int position;

    public LocationManagerRenameDialogListener(LocationManagerActivity activity, EditText inputField, MyLocation item, int position) {
        this.activity = activity;
        this.inputField = inputField;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LocationManagerActivity.onRenameConfirmed(this.activity, this.inputField, this.item, this.position, dialog, which);
    }
}
