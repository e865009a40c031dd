package com.pa.nightskyapps;

import app.event.AuroraInfo;
import app.event.MyLocation;

/**
 * Holds an aurora result and its location so showAurora can run later as a Runnable.
 */
public final class AuroraForwardingRunnable implements
    Runnable {

  public final MyLocation location;

  public final AuroraInfo item;

  public final MapsActivityT.AuroraHandler owner;


  /**
   * Takes location last, while onAuroraResult takes it first; the types differ, so a swapped call
   * does not compile.
   */
  public AuroraForwardingRunnable(final MapsActivityT.AuroraHandler auroraHandler,
      final AuroraInfo info, final MyLocation myLocation) {

    this.owner = auroraHandler;
    this.item = info;
    this.location = myLocation;
  }

  @Override()
  public final void run() {
    // The arguments go in as aurora info first, then location, the reverse of
    // AuroraForwardingCallback.
    MapsActivityT.AuroraHandler.showAurora( owner, item, location );
  }
}
