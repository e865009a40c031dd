/*
 * Holds category names that Gson writes as "categories"; toString prints them as
 * Images(categories=[...]).
 */
package com.pa.nightskyapps.network

import com.google.gson.annotations.SerializedName

data class ImagesList (
    @SerializedName("categories")
    private var categories: ArrayList<String> = arrayListOf()
) {
    override fun toString(): String = "Images(categories=$categories)"
}
