/*
 * Holds one person's record, mapped from snake_case JSON keys by Gson, and orders people by their
 * position text.
 */
package app.event

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equality and hashing use all fifteen properties, but compareTo reads only
 * position, so two different people can compare as zero.
 */
data class PeopleLocal(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("country")
    var country: String? = null,

    @SerializedName("flag_code")
    var flagCode: String? = null,

    @SerializedName("agency")
    var agency: String? = null,

    @SerializedName("position")
    var position: String? = null,

    @SerializedName("spacecraft")
    var spacecraft: String? = null,

    @SerializedName("launched")
    var launched: Long? = null,

    @SerializedName("iss")
    var iss: Boolean? = null,

    @SerializedName("days_in_space")
    var daysInSpace: Int? = null,

    @SerializedName("url")
    var url: String? = null,

    @SerializedName("image")
    var image: String? = null,

    @SerializedName("instagram")
    var instagram: String? = null,

    @SerializedName("twitter")
    var twitter: String? = null,

    @SerializedName("facebook")
    var facebook: String? = null
) : Comparable<PeopleLocal> {
    /**
     * Case-sensitive String order: "Commander" sorts before "Flight Engineer", and a null position
     * sorts first, level with "".
     */
    override fun compareTo(other: PeopleLocal): Int {
        // A missing position sorts as an empty one.
        return (position ?: "").compareTo(other.position ?: "")
    }
}
