/*
 * Forwards a dialog button press to TileMapFragment.confirmLocation with the held fragment, text
 * field and MyLocation callback, plus the dialog and the pressed button's which code.
 */
package app.aurora;

import android.content.DialogInterface;
import android.widget.EditText;

import app.event.MyLocation;

public final class EditTextDialogClickListener implements DialogInterface.OnClickListener {

  public final TileMapFragment host;
  public final EditText input;
  public final MyLocation callback;

  public EditTextDialogClickListener(TileMapFragment host, EditText input, MyLocation callback) {
    this.host = host;
    this.input = input;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // which passes unchanged, so confirmLocation decides what each button does.
    TileMapFragment.confirmLocation(host, input, callback, dialog, which);
  }
}
