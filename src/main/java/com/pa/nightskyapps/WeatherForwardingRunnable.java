package com.pa.nightskyapps;

import app.event.WeatherInfo;

/**
 * Holds a weather result so showWeather can be run later as a Runnable.
 */
public final class WeatherForwardingRunnable implements Runnable {

  public final WeatherInfo item;

  public final MapsActivityT.WeatherHandler owner;


  /**
   * Stores both as given, unchecked; run passes them to the static showWeather whenever the task
   * is executed.
   */
  public WeatherForwardingRunnable(final MapsActivityT.WeatherHandler weatherHandler,
      final WeatherInfo info) {

    this.owner = weatherHandler;
    this.item = info;
  }

  @Override()
  public final void run() {
    // Runs with the handler and item captured when the task was built.
    MapsActivityT.WeatherHandler.showWeather( owner, item );
  }
}
