/*
 * Answers popup menu item clicks by delegating to TileMapFragment.menuItemSelected for the
 * captured fragment; its boolean, which PopupMenu reads as whether the click was handled, is
 * returned unchanged.
 */
package app.aurora;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

 public final class MapMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
     public final TileMapFragment fragment;

     public MapMenuItemClickListener(TileMapFragment tileMapFragment) {
         this.fragment = tileMapFragment;
     }

     @Override
     public final boolean onMenuItemClick(MenuItem menuItem) {
         return TileMapFragment.menuItemSelected(this.fragment, menuItem);
     }
 }
