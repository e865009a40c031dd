/*
 * Holds a TileMapFragment and, when run, calls TileMapFragment.requestLocationOnceStatic on it,
 * with no other state or logic.
 */
package app.aurora;

 public final class MapRefreshRunnable implements Runnable {
     public final TileMapFragment fragment;

     public MapRefreshRunnable(TileMapFragment tileMapFragment) {
         this.fragment = tileMapFragment;
     }

     @Override
     public final void run() {
         TileMapFragment.requestLocationOnceStatic(this.fragment);
     }
 }
