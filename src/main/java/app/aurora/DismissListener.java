/*
 * Forwards a popup window's dismissal to TileMapFragment.resetPopupShown with the held fragment.
 */
package app.aurora;

import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {

  public final TileMapFragment host;

  public DismissListener(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final void onDismiss() {
    TileMapFragment.resetPopupShown(host);
  }
}
