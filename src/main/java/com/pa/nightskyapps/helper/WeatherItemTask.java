/*
 * Runnable that, when run, passes the WeatherInfo and helper captured at construction to
 * WeatherInfoHelper.saveWeatherInfo; the item is held by reference.
 */
package com.pa.nightskyapps.helper;

import app.event.WeatherInfo;

public final class WeatherItemTask implements Runnable {
   public final WeatherInfoHelper helper;
   public final WeatherInfo item;

   public WeatherItemTask(WeatherInfoHelper helper, WeatherInfo item) {
      this.helper = helper;
      this.item = item;
   }

   @Override
   public final void run() {
      WeatherInfoHelper.saveWeatherInfo(this.helper, this.item);
   }
}
