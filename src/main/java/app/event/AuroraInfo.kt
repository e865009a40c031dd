package app.event

/**
 * Cached aurora reading of a location; auroraTime 0 marks a failed fetch, whose text is in
 * auroraError.
 */
data class AuroraInfo constructor(
    val locId: Int = 0,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    var auroraProbability: String = "",
    var auroraKp: String = "",
    var auroraBz: String = "",
    var auroraSpeed: String = "",
    var auroraDensity: String = "",
    var auroraTime: Long = 0L,
    var auroraError: String = ""
)
