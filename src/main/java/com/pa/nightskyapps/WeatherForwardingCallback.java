package com.pa.nightskyapps;

import app.event.WeatherInfo;
import com.pa.nightskyapps.helper.WeatherInfoHelper;

/**
 * Sends weather results on to the route handler's static onWeatherResult.
 */
public final class WeatherForwardingCallback implements
    WeatherInfoHelper.WeatherCallback {



  public final MapsActivityT.MapsRouteHandler owner;
  public WeatherForwardingCallback(final MapsActivityT.MapsRouteHandler mapsRouteHandler) {

    this.owner = mapsRouteHandler;
  }
  @Override()
  public final void onWeatherInfo(final WeatherInfo info) {
    // The result is passed on unchanged, with the handler fixed at construction.
    MapsActivityT.MapsRouteHandler.onWeatherResult(owner, info);
  }
}
