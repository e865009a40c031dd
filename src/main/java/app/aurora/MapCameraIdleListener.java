/*
 * Reacts to the map camera settling by calling TileMapFragment.clampCameraZoom for the fragment
 * given at construction; it keeps no other state.
 */
package app.aurora;

import com.google.android.gms.maps.GoogleMap;

 public final class MapCameraIdleListener implements GoogleMap.OnCameraIdleListener {
     public final TileMapFragment fragment;

     public MapCameraIdleListener(TileMapFragment tileMapFragment) {
         this.fragment = tileMapFragment;
     }

     @Override
     public final void onCameraIdle() {
         TileMapFragment.clampCameraZoom(this.fragment);
     }
 }
