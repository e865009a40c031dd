/*
 * Hands every editor action to TileMapFragment.onSearchEditorAction together with the held image
 * button.
 */
package app.aurora;

import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

  public final ImageButton button;

  public EditorActionListener(ImageButton button) {
    this.button = button;
  }

  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // The returned boolean tells the platform whether the action was consumed.
    return TileMapFragment.onSearchEditorAction(button, view, actionId, event);
  }
}
