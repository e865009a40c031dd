/*
 * Forwards an activity result, cast to a Map, to TileMapFragment.dispatchPermissionResults along
 * with the held fragment.
 */
package app.aurora;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class ActivityResultAdapter implements ActivityResultCallback {

  public final TileMapFragment host;

  public ActivityResultAdapter(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final void onActivityResult(Object rawResult) {
    // A result that is not a Map fails this cast.
    TileMapFragment.dispatchPermissionResults(host, (Map) rawResult);
  }
}
