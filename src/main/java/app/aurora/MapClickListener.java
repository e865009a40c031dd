package app.aurora;

import android.view.View;

 /**
  * Forwards a view click to the fragment's handler that opens the app settings.
  */
 public final class MapClickListener implements View.OnClickListener {
     public final TileMapFragment fragment;

     public MapClickListener(TileMapFragment tileMapFragment) {
         this.fragment = tileMapFragment;
     }

     @Override
     public final void onClick(View view) {
         TileMapFragment.openAppSettingsClick(this.fragment, view);
     }
 }
