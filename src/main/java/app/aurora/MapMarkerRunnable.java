/*
 * Defers TileMapFragment.displayLocationChoices until run is called, keeping the fragment and the
 * ItemDao given at construction and passing both on unchanged.
 */
package app.aurora;

import app.aurora2.ItemDao;

 public final class MapMarkerRunnable implements Runnable {
     public final TileMapFragment fragment;

     public final ItemDao item;

     public MapMarkerRunnable(TileMapFragment tileMapFragment, ItemDao item) {
         this.fragment = tileMapFragment;
         this.item = item;
     }

     @Override
     public final void run() {

         TileMapFragment.displayLocationChoices(this.fragment, this.item);
     }
 }
