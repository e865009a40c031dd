/*
 * Holds one expedition record as Gson parses it, with the annotations mapping snake_case JSON keys
 * onto these properties.
 */
package app.event

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep null or an empty people list.
 */
class Expedition(
    @SerializedName("number")
    var number: Int? = null,

    @SerializedName("iss_expedition")
    var issExpedition: Int? = null,

    @SerializedName("expedition_patch")
    var expeditionPatch: String? = null,

    @SerializedName("expedition_url")
    var expeditionUrl: String? = null,

    @SerializedName("expedition_image")
    var expeditionImage: String? = null,

    @SerializedName("expedition_start_date")
    var expeditionStartDate: Long? = null,

    @SerializedName("expedition_end_date")
    var expeditionEndDate: Long? = null,

    @SerializedName("people")
    var people: ArrayList<People> = ArrayList()
)
