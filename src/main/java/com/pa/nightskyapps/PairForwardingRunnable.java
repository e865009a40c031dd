package com.pa.nightskyapps;

import app.event.DarknessInfo;

/**
 * Carries a darkness result so it can be handed to loadDarkness later as a Runnable.
 */
public final class PairForwardingRunnable implements Runnable {

  public final DarknessInfo item;

  public final MapsActivityT.MapsLoadHandler owner;


  public PairForwardingRunnable(final MapsActivityT.MapsLoadHandler mapsLoadHandler,
      final DarknessInfo info) {

    this.owner = mapsLoadHandler;
    this.item = info;
  }

  @Override()
  public final void run() {
    // Uses the owner and item captured at construction.
    MapsActivityT.MapsLoadHandler.loadDarkness( owner, item );
  }
}
