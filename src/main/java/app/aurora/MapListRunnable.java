/*
 * Defers a call to TileMapFragment.showLocationPickerFromInner, holding the fragment and a raw
 * List until run passes both unchanged to that static method.
 */
package app.aurora;

import java.util.List;

 public final class MapListRunnable implements Runnable {
     public final TileMapFragment fragment;

     public final List list;

     public MapListRunnable(TileMapFragment tileMapFragment, List list) {
         this.fragment = tileMapFragment;
         this.list = list;
     }

     @Override
     public final void run() {
         TileMapFragment.showLocationPickerFromInner(this.fragment, this.list);
     }
 }
