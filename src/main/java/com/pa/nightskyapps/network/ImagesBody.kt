/*
 * Request body whose images field Gson writes as the "images" object.
 */
package com.pa.nightskyapps.network

data class ImagesBody(
    var images: ImagesList? = ImagesList()
)
