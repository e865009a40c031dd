/*
 * Passes a dialog button press to LocationManagerActivity.onDeleteConfirmed, together with the
 * activity, the MyLocation and the list position captured when the dialog was built, plus the
 * dialog and the code of the pressed button.
 */
package app.ui;

import android.content.DialogInterface;

import app.event.MyLocation;

import com.pa.nightskyapps.LocationManagerActivity;

public final class LocationManagerDeleteDialogListener implements DialogInterface.OnClickListener {
    public final LocationManagerActivity activity;
    public final MyLocation item;
    public final int position;

    public LocationManagerDeleteDialogListener(LocationManagerActivity activity, MyLocation item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LocationManagerActivity.onDeleteConfirmed(this.activity, this.item, this.position, dialog, which);
    }
}
