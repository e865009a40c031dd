/*
 * Routes a list item click to LocationListRunnable.handleItemClick with the held runnable, item
 * list and dialog, plus the click's parent, view, position and id.
 */
package app.aurora;

import app.aurora.TileMapFragment.LocationListRunnable;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

  public final LocationListRunnable host;
  /**
   * Held as given; the click position is passed next to it unchanged.
   */
  public final ArrayList items;
  public final AlertDialog dialog;

  public ItemClickListener(LocationListRunnable host, ArrayList items, AlertDialog dialog) {
    this.host = host;
    this.items = items;
    this.dialog = dialog;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    LocationListRunnable.handleItemClick(host, items, dialog, parent, view, position, id);
  }
}
