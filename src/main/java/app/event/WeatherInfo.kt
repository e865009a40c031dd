/*
 * Holds one location's weather reading, with temperature and cloud cover defaulting to -1000.0
 * until set.
 */
package app.event

data class WeatherInfo constructor(
    val locId: Int = 0,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    var temperature: Double = -1000.0,
    var cloudCover: Double = -1000.0,
    var weatherTime: Long = 0L,
    var weatherError: String = ""
)
