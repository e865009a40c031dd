/*
 * Forwards each weather result from the helper callback to the static onWeatherResult, together
 * with the handler fixed at construction, so that the result reaches that handler.
 */
package com.pa.nightskyapps;

import app.event.WeatherInfo;
import com.pa.nightskyapps.helper.WeatherInfoHelper;

/**
 * Sends weather results on to the weather handler's static onWeatherResult.
 */
public final class WeatherForwardingCallback implements
    WeatherInfoHelper.WeatherCallback {



  public final MapsActivityT.WeatherHandler owner;
  public WeatherForwardingCallback(final MapsActivityT.WeatherHandler weatherHandler) {

    this.owner = weatherHandler;
  }
  @Override()
  public final void onWeatherInfo(final WeatherInfo info) {
    MapsActivityT.WeatherHandler.onWeatherResult(owner, info);
  }
}
