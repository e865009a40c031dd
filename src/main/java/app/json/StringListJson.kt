package app.json

import com.google.gson.Gson

class StringListJson {
    /**
     * A JSON null input makes fromJson return null, so toList throws; malformed JSON throws from
     * Gson.
     */
    fun parseStringList(json: String): List<String> {
        // Create a Gson object
        val gson = Gson()

        // Parse the JSON string into an array of strings
        val stringArray = gson.fromJson(json, Array<String>::class.java)

        // Convert the array to a list and return it
        return stringArray.toList()
    }

    // Convert a list of strings to a JSON string
    fun toJsonString(strings: List<String>?): String {
        // Create a Gson object
        val gson = Gson()

        // Convert the list of strings to a JSON string
        return gson.toJson(strings)
    }
}
