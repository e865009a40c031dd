package com.pa.nightskyapps.helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs onPreExecute on Main, doInBackground on IO, then onPostExecute on Main with the value
 * returned.
 */
abstract class BackgroundTask {
    abstract fun onPreExecute()
    abstract fun doInBackground(vararg params: Any?): Any?
    abstract fun onPostExecute(result: Any?)

    // Store result here
    var result: Any? = null

    fun execute(vararg input: Any?) {
        // Launch on Main dispatcher for UI updates
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()

            // Move to IO dispatcher for background work
            executeInBackground(input)
        }
    }

    private suspend fun executeInBackground(params: Array<out Any?>) {
        // Perform background work on IO dispatcher
        withContext(Dispatchers.IO) {
            // Kept in the field, so a second execute on the same instance may overwrite it before
            // onPostExecute reads it.
            result = doInBackground(*params)
        }

        // Return to Main dispatcher for UI updates
        GlobalScope.launch(Dispatchers.Main) {
            onPostExecute(result)
        }
    }

}
