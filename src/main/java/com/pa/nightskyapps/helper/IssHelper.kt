/*
 * Fetches upcoming ISS passes for a fixed location and hands them to an IssCallback. fetchPasses
 * calls IssPassApi, turns the Gson response back into text and reparses it with org.json in
 * parsePasses. parsePasses wraps each pass in a SatellitePass tagged with locationName. A zero
 * pass count is reported as onPassesReceived(null), and server, null-response and parse failures
 * all arrive through onError.
 */
package com.pa.nightskyapps.helper

import android.util.Log
import app.iss.SatellitePass
import com.google.gson.JsonObject
import com.pa.nightskyapps.network.IssPassApi
import org.json.JSONObject

class IssHelper(
    private val latitude: String,
    private val longitude: String,
    private val altitude: String,
    private val locationName: String,
    private val infoHelperCallback: IssCallback
) {
    companion object {
    }

    /**
     * Expects an info object holding passescount and, when that is positive, a passes array whose
     * entries carry duration and startVisibility. A missing key or wrong type throws and is
     * reported through onError with a ParseData prefix. The callback runs inside the try, so an
     * exception thrown by onPassesReceived is also reported through onError.
     */
    private fun parsePasses(result: String) {
        val passes: ArrayList<SatellitePass> = ArrayList()
        try {
            val jsonObject: JSONObject? = JSONObject(result)
            Log.i("IssHelper1", "jsonObject:" + jsonObject)


            val info = jsonObject!!.getJSONObject("info")
            val passesCount = info.getInt("passescount")

            if(passesCount > 0) {
                val array = jsonObject.getJSONArray("passes")
                val size = array.length()

                // The loop follows the real array length, not passescount.
                for (i in 0 until size) {

                    val obj = array.getJSONObject(i)
                    val duration = obj.getInt("duration")
                    val startVisibility: Long = obj.getLong("startVisibility")

                    val p = SatellitePass(duration, startVisibility, locationName)
                    passes.add(p)
                }
                infoHelperCallback.onPassesReceived(passes)
            }else{
                infoHelperCallback.onPassesReceived(null)
            }


        } catch (ex: java.lang.Exception) {
            infoHelperCallback.onError("ParseData:Exception:" + ex.localizedMessage)
        }


    }

    fun fetchPasses() {

        val issPassApi = IssPassApi()
        issPassApi.fetchIssPasses(
            latitude,
            longitude,
            altitude,
            object : IssPassApi.IssPassCallback {
                override fun onSuccess(response: JsonObject?) {
                    Log.i("IssHelper1", "getIssInfo:response:" + response)
                    if (response == null) {
                        infoHelperCallback.onError("Server Error")

                    } else {
                        val passesResult = response.toString()
                        parsePasses(passesResult)
                    }

                }

                // The status code is not passed on, and a null error text becomes "Server Error".
                override fun onError(status: Int, error: String?) {
                    if (error == null) {
                        infoHelperCallback.onError("Server Error")
                    } else {
                        infoHelperCallback.onError(error)
                    }

                }


            })
    }

    interface IssCallback {
        fun onPassesReceived(passes: ArrayList<SatellitePass>?)
        fun onError(message: String)
    }

}
