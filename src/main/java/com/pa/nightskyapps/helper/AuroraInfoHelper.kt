/*
 * Supplies aurora data for one location, preferring a recent nearby database entry and otherwise
 * asking AuroraApi. getAuroraInfo raises the shared inProgress flag and starts a thread that runs
 * loadAuroraInfoFromCacheOrApi, which takes the nearest entry returned by getSince. If no cached
 * entry is usable, it calls the API. Every outcome passes through dispatchAuroraInfo: cached data
 * goes straight to the callback, while API results, failures included, are inserted through
 * MyRoomDb.executor before the callback. inProgress is cleared only after the callback returns.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.util.Log
import app.aurora2.AuroraInfoDao
import app.event.AuroraInfo
import app.event.MyLocation
import app.quarano.SolarData
import com.google.android.gms.maps.model.LatLng
import com.pa.nightskyapps.network.AuroraApi
import com.pa.nightskyapps.roomdb.MyRoomDb
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * The 30-minute cutoff below is computed once at construction, so a reused instance keeps
 * measuring its window from when it was built.
 */
class AuroraInfoHelper(
    context: Context,
    private val myLocation: MyLocation,
    private val callback: AuroraCallback
) {

    interface AuroraCallback {
        fun onAuroraInfo(auroraInfo: AuroraInfo)
    }

    private var roomDb = MyRoomDb.getOrCreate(context.applicationContext)
    private val auroraDao: AuroraInfoDao = roomDb!!.getAuroraInfoDao()
    // Cached entries older than 30 minutes are ignored
    private val cacheCutoffTime = Calendar.getInstance()
        .timeInMillis - 1800000L
    /**
     * Set by either API callback before dispatching and never reset, so after one API reply every
     * later dispatch from this instance persists its record.
     */
    private var apiResponded = false

    companion object {
        /**
         * Shared by every helper instance: true from getAuroraInfo until a callback has been
         * delivered.
         */
        @JvmField
        var inProgress = AtomicBoolean(false)

        /**
         * Runs the lookup synchronously on the caller's thread and does not set inProgress.
         */
        @JvmStatic
        fun loadAuroraInfo(helper: AuroraInfoHelper) = helper.loadAuroraInfoFromCacheOrApi()

        @JvmStatic
        fun saveAuroraInfo(helper: AuroraInfoHelper, item: AuroraInfo) = helper.persistAuroraInfo(item)
    }

    private fun fetchAuroraInfo() {
        Log.i("AuroraHelp1", "fetchAuroraInfo:")
        val syncTask = Runnable { this.loadAuroraInfoFromCacheOrApi() }
        Thread(syncTask).start()
    }

    private fun loadAuroraInfoFromCacheOrApi() {
        val cacheAuroraInfo =
            findNearestCachedAurora(auroraDao.getSince(cacheCutoffTime))
        Log.i("AuroraHelp1", "fetchAuroraInfo:cacheAuroraInfo:$cacheAuroraInfo")
        // The nearest entry is chosen before this check, so a nearest entry with auroraTime 0 (a
        // stored failure) sends the request to the API even when a farther valid entry exists.
        if (cacheAuroraInfo != null &&
            cacheAuroraInfo.auroraTime != 0L
        ) {
            Log.e("AuroraHelp1", "Aurora:Cache")
            dispatchAuroraInfo(cacheAuroraInfo)
        } else {
            // No cache or cache info not ok
            AuroraApi()
                .fetchAuroraInfo(myLocation.latitude, myLocation.longitude,
                    object : AuroraApi.AuroraCallback {
                        override fun onSuccess(response: String) {
                            // A fresh record is built for the current location on each reply;
                            // auroraTime is stamped at receipt only when parsing succeeds.
                            val auroraInfo = AuroraInfo(
                                myLocation.locId,
                                myLocation.latitude,
                                myLocation.longitude
                            )
                            apiResponded = true
                            val result = parseAuroraJson(response)
                            if (result != null){
                                Log.e("AuroraHelp1", "Aurora:API:OK")
                                auroraInfo.auroraProbability=result.probability
                                auroraInfo.auroraKp=result.kp
                                auroraInfo.auroraBz=result.bz
                                auroraInfo.auroraSpeed=result.speed
                                auroraInfo.auroraDensity=result.density
                                auroraInfo.auroraTime = Calendar.getInstance().timeInMillis
                                auroraInfo.auroraError=""
                            } else{
                                Log.e("AuroraHelp1", "Aurora:API:Wrong")
                                // A time of 0 marks a failed record, which the cache check above
                                // refuses to serve later.
                                auroraInfo.auroraTime = 0L
                                auroraInfo.auroraError="Server Error"
                            }
                            dispatchAuroraInfo(auroraInfo)
                        }

                        override fun onError(error: String?) {
                            val auroraInfo = AuroraInfo(
                                myLocation.locId,
                                myLocation.latitude, myLocation.longitude
                            )
                            apiResponded = true
                            Log.e("AuroraHelp1", "Aurora:API:Error")
                            auroraInfo.auroraTime = 0L
                            auroraInfo.auroraError="$error"
                            dispatchAuroraInfo(auroraInfo)
                        }
                    })

        }

    }

    /**
     * Returns the cached entry closest to myLocation, or null when none lies under 5000 m. An
     * exact 0 m match returns at once; otherwise the smallest distance wins, e.g. entries at 3000
     * m and 1200 m give the 1200 m one, and a lone entry at 6000 m gives null.
     */
    private fun findNearestCachedAurora(cachedList: List<AuroraInfo?>): AuroraInfo? {
        var nearest: AuroraInfo? = null
        if (cachedList.isEmpty()) {
            return nearest
        }
        val cachedItemSet: MutableList<AuroraInfo?> = ArrayList()
        for (c in cachedList) {
            cachedItemSet.add(c)

        }
        if (cachedItemSet.isEmpty()) {
            return nearest
        }
        var mindistance = 1E06
        for (s in cachedItemSet) {
            val distanceM =
                SkyUtils.distanceMeters(
                    LatLng(myLocation.latitude, myLocation.longitude),
                    LatLng(s!!.latitude, s.longitude)
                )
            Log.d("AuroraHelp1", "ThresholdDistance:$mindistance")
            Log.d("AuroraHelp1", "DistanceLatlng:$distanceM")
            if (distanceM == 0.0) {
                return s
            }
            // Only entries within 5 km count as nearby
            if (distanceM < 5000.0 && distanceM < mindistance) {
                mindistance = distanceM
                nearest = s
            }
        }
        return nearest
    }

    /**
     * A null response, or a JSONException from JSONObject or SolarData, yields null, which
     * onSuccess records as a server error.
     */
    private fun parseAuroraJson(response: String?): SolarData? {
        var formattedResult: SolarData? = null

        if (response != null) {
            try {
                val obj = JSONObject(response)
                formattedResult = SolarData(obj)
            } catch (e: JSONException) {
                // Unparseable response leaves the result null
            }
        }
        Log.i("AuroraHelp1", ":onDownloaded:formattedResult$formattedResult")
        return formattedResult

    }

    /**
     * Cached records reach the callback on the current thread; after an API reply the record is
     * inserted on MyRoomDb.executor and the callback runs there after the insert.
     */
    private fun dispatchAuroraInfo(auroraInfo: AuroraInfo) {
        if(apiResponded){
            val task = Runnable { persistAuroraInfo(auroraInfo) }
            MyRoomDb.executor.execute(task)
        } else{
            callback.onAuroraInfo(auroraInfo)
            inProgress.set(false)
        }
    }

    private fun persistAuroraInfo(auroraInfo: AuroraInfo) {
        Log.e("AuroraHelp1", "saveLocationToDb1:$myLocation")
        auroraDao.insert(auroraInfo)
        callback.onAuroraInfo(auroraInfo)
        inProgress.set(false)
    }

        /**
         * Sets inProgress before the thread starts, so no callback can clear the flag before it is
         * raised.
         */
        fun getAuroraInfo() {
        Log.e("AuroraHelp1", "getAuroraInfo:location: $myLocation")
            inProgress.set(true)
        fetchAuroraInfo()
    }
}
