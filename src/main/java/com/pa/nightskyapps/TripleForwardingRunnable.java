package com.pa.nightskyapps;

import app.event.AuroraInfo;
import app.event.MyLocation;

/**
 * Holds an aurora result and its location so handleAuroraAsync can run later as a Runnable.
 */
public final class TripleForwardingRunnable implements
    Runnable {

  public final MyLocation location;

  public final AuroraInfo item;

  public final MapsActivityT.MapsPlaceHandler owner;


  public TripleForwardingRunnable(final MapsActivityT.MapsPlaceHandler mapsPlaceHandler,
      final AuroraInfo info, final MyLocation myLocation) {

    this.owner = mapsPlaceHandler;
    this.item = info;
    this.location = myLocation;
  }

  @Override()
  public final void run() {
    // The arguments go in as aurora info first, then location, the reverse of
    // AuroraForwardingCallback.
    MapsActivityT.MapsPlaceHandler.handleAuroraAsync( owner, item, location );
  }
}
