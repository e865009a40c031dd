/*
 * Runnable that, when run, calls WeatherInfoHelper.loadWeatherInfo for the helper captured at
 * construction and does nothing else.
 */
package com.pa.nightskyapps.helper;

public final class WeatherRefreshTask implements Runnable {
   public final WeatherInfoHelper helper;

   public WeatherRefreshTask(WeatherInfoHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void run() {
      WeatherInfoHelper.loadWeatherInfo(this.helper);
   }
}
