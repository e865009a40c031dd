package com.pa.nightskyapps;

import app.event.DarknessInfo;

/**
 * Carries a darkness result so it can be handed to showDarkness later as a Runnable.
 */
public final class DarknessForwardingRunnable implements Runnable {

  public final DarknessInfo item;

  public final MapsActivityT.DarknessHandler owner;


  /**
   * info may be null; it is passed on unchecked, since showDarkness skips a null.
   */
  public DarknessForwardingRunnable(final MapsActivityT.DarknessHandler darknessHandler,
      final DarknessInfo info) {

    this.owner = darknessHandler;
    this.item = info;
  }

  @Override()
  public final void run() {
    // Uses the owner and item captured at construction.
    MapsActivityT.DarknessHandler.showDarkness( owner, item );
  }
}
