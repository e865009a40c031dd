package com.pa.nightskyapps;

import app.event.WeatherInfo;

/**
 * Holds a weather result so loadWeather can be run later as a Runnable.
 */
public final class PairForwardingTask implements Runnable {

  public final WeatherInfo item;

  public final MapsActivityT.MapsRouteHandler owner;


  public PairForwardingTask(final MapsActivityT.MapsRouteHandler mapsRouteHandler,
      final WeatherInfo info) {

    this.owner = mapsRouteHandler;
    this.item = info;
  }

  @Override()
  public final void run() {
    // Runs with the handler and item captured when the task was built.
    MapsActivityT.MapsRouteHandler.loadWeather( owner, item );
  }
}
