/*
 * Forwards a view click to TileMapFragment.openAppSettingsClick, passing the fragment captured at
 * construction together with the clicked view.
 */
package app.aurora;

import android.view.View;

 public final class AppSettingsClickListener implements View.OnClickListener {
     public final TileMapFragment fragment;

     public AppSettingsClickListener(TileMapFragment tileMapFragment) {
         this.fragment = tileMapFragment;
     }

     @Override
     public final void onClick(View view) {
         TileMapFragment.openAppSettingsClick(this.fragment, view);
     }
 }
