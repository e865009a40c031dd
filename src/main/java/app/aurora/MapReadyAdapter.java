/*
 * Adapts the maps library's OnMapReadyCallback by handing the ready GoogleMap and the held
 * callback to TileMapFragment.MapReadyCallback.onMapReadyBridge.
 */
package app.aurora;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class MapReadyAdapter implements OnMapReadyCallback {

  public final TileMapFragment.MapReadyCallback host;

  public MapReadyAdapter(TileMapFragment.MapReadyCallback host) {
    this.host = host;
  }

  @Override
  public final void onMapReady(GoogleMap googleMap) {
    TileMapFragment.MapReadyCallback.onMapReadyBridge(host, googleMap);
  }
}
