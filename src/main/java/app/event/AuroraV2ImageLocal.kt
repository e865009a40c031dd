package app.event

/**
 * A cached aurora cam or chart: name is the key, categories are stored as JSON text.
 */
data class AuroraV2ImageLocal(
    val name: String,
    val link: String?,
    val categories: List<String>,
    val time: Long
)
