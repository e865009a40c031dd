/*
 * On a click, passes the held exception and the clicked view to
 * LocationResultListener.startResolutionFrom with its listener.
 */
package app.aurora;

import app.aurora.TileMapFragment.LocationResultListener;

import android.view.View;

public final class ErrorClickListener implements View.OnClickListener {

  public final LocationResultListener host;
  /**
   * Captured at construction, so a later click uses this exception.
   */
  public final Exception error;

  public ErrorClickListener(LocationResultListener host, Exception error) {
    this.host = host;
    this.error = error;
  }

  @Override
  public final void onClick(View view) {
    LocationResultListener.startResolutionFrom(host, error, view);
  }
}
