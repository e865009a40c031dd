package com.pa.nightskyapps;

import app.event.AuroraInfo;
import app.event.MyLocation;
import com.pa.nightskyapps.helper.AuroraInfoHelper;

/**
 * Pairs an aurora result with the location fixed at construction before passing both to
 * onAuroraResult.
 */
public final class AuroraForwardingCallback implements
    AuroraInfoHelper.AuroraCallback {

  public final MyLocation item;

  public final MapsActivityT.AuroraHandler owner;


  public AuroraForwardingCallback(final MapsActivityT.AuroraHandler auroraHandler,
      final MyLocation info) {

    this.owner = auroraHandler;
    this.item = info;
  }

  @Override()
  public final void onAuroraInfo(final AuroraInfo info) {
    // The item is the location captured earlier, not one belonging to this callback's result.
    MapsActivityT.AuroraHandler.onAuroraResult( owner, item, info );
  }
}
