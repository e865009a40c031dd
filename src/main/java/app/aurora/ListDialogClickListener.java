/*
 * Sends a dialog click to TileMapFragment.chooseLocation with the held fragment and list, passing
 * which as received.
 */
package app.aurora;

import android.content.DialogInterface;

import java.util.List;

public final class ListDialogClickListener implements DialogInterface.OnClickListener {

  public final TileMapFragment host;
  public final List items;

  public ListDialogClickListener(TileMapFragment host, List items) {
    this.host = host;
    this.items = items;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    TileMapFragment.chooseLocation(host, items, dialog, which);
  }
}
