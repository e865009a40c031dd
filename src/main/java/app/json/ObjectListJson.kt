/*
 * Converts between JSON array text and lists of People with Gson, making a new Gson instance on
 * every call.
 */
package app.json

import app.event.People
import com.google.gson.Gson

class ObjectListJson {
    fun parseItemList(json: String): List<People> {
        val gson = Gson()
        val peopleArray = gson.fromJson(json, Array<People>::class.java)
        return peopleArray.toList()
    }

    fun toJsonString(items: List<People>?): String {
        val gson = Gson()
        return gson.toJson(items)
    }
}
