package app.event

/**
 * A row of my_location_table. locId 0 asks the table for a new id on insert; locId 1 with
 * isLocationGps set is the device's current location.
 */
data class MyLocation(
    val locId: Int,
    val latitude: Double,
    val longitude: Double,
    var name: String,
    var address: String,
    var timezoneId: String,
    var modifiedName: String,
    val isLocationGps: Boolean,
    val time: Long
)
