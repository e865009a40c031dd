package com.pa.nightskyapps;

import app.event.DarknessInfo;
import com.pa.nightskyapps.helper.DarknessInfoHelper;

/**
 * Sends the darkness listener result on to the maps load handler's static onDarknessResult.
 */
public final class DarknessForwardingCallback implements
    DarknessInfoHelper.DarknessListener {



  public final MapsActivityT.MapsLoadHandler owner;
  public DarknessForwardingCallback(final MapsActivityT.MapsLoadHandler mapsLoadHandler) {

    this.owner = mapsLoadHandler;
  }
  @Override()
  public final void onResult(final DarknessInfo info) {
    // The result is passed on unchanged, with the handler given in the constructor.
    MapsActivityT.MapsLoadHandler.onDarknessResult(owner, info);
  }
}
