package app.aurora2;

import java.util.List;

import app.event.WeatherInfo;

/**
 * Room DAO for cached weather readings.
 */
public interface WeatherDao {
  /**
   * Add a weather information
   */
  void insert(WeatherInfo weatherInfo);

  /**
   * Get since <b>fromTime</b> order weather_time DESC
   */
  List<WeatherInfo> getSince(long fromTime);
}
