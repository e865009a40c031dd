/*
 * On a click, hands the held fragment, the held text field and the clicked view to
 * TileMapFragment.confirmSearchText.
 */
package app.aurora;

import android.view.View;
import android.widget.EditText;

public final class EditTextClickListener implements View.OnClickListener {

  public final TileMapFragment host;
  /**
   * Fixed at construction, so every click reads this same field.
   */
  public final EditText input;

  public EditTextClickListener(TileMapFragment host, EditText input) {
    this.host = host;
    this.input = input;
  }

  @Override
  public final void onClick(View view) {
    TileMapFragment.confirmSearchText(host, input, view);
  }
}
