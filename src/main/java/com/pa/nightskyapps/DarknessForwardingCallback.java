package com.pa.nightskyapps;

import app.event.DarknessInfo;
import com.pa.nightskyapps.helper.DarknessInfoHelper;

/**
 * Sends the darkness listener result on to the darkness handler's static onDarknessResult.
 */
public final class DarknessForwardingCallback implements
    DarknessInfoHelper.DarknessListener {



  public final MapsActivityT.DarknessHandler owner;
  public DarknessForwardingCallback(final MapsActivityT.DarknessHandler darknessHandler) {

    this.owner = darknessHandler;
  }
  @Override()
  public final void onResult(final DarknessInfo info) {
    // The result is passed on unchanged, with the handler given in the constructor.
    MapsActivityT.DarknessHandler.onDarknessResult(owner, info);
  }
}
