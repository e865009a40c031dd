/*
 * Supplies twilight start and end times for one MyLocation, taken from a Room cache when possible
 * and from DarknessInfoTask otherwise. getDarknessInfo sets the shared isFetching flag and starts
 * a thread that reads cached rows since an hour before the helper was built. From those rows it
 * picks the nearest one within 5 km and uses it only if both twilight values are non-zero. A cache
 * hit is given to the listener directly. An API result, success or error, is built into a new
 * DarknessInfo row that is inserted on MyRoomDb.executor before the listener is told. The
 * useExecutor flag, set by the API handler, is what separates these two paths in deliver.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.google.android.gms.maps.model.LatLng
import com.pa.nightskyapps.network.DarknessInfoTask
import com.pa.nightskyapps.roomdb.MyRoomDb
import app.aurora2.DarknessInfoDao
import app.event.DarknessInfo
import app.event.MyLocation
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class DarknessInfoHelper(context: Context, private val myLocation: MyLocation, private val infoHelperCallback:DarknessListener) {

    private var database: MyRoomDb? = MyRoomDb.getOrCreate(context.applicationContext)
    private val darknessCache: DarknessInfoDao = database!!.getDarknessInfoDao()
    /**
     * Once an API callback sets this to true, it stays true for the rest of this instance's life.
     */
    private var useExecutor: Boolean = false

    // One hour before creation
    private val cacheWindowStart: Long = Calendar.getInstance().timeInMillis - 3_600_000L

    companion object {
        @JvmField
        var isFetching: AtomicBoolean = AtomicBoolean(false)

        @JvmStatic
        @WorkerThread
        fun checkCacheAndFetch(helper: DarknessInfoHelper) {
            val cacheDarknessInfo = helper.findNearestDarkness(helper, helper.darknessCache.getSince(helper.cacheWindowStart))
            Log.e("DarknessInfoHelp1", "fetchDarknessInfo:cacheDarknessInfo:"+cacheDarknessInfo)
            // A null row or a zero value counts as missing. Both twilight values must be non-zero
            // for the cache to be used.
            val isTwilightStartExists =  (cacheDarknessInfo?.twilightStart ?: 0) != 0L
            val isTwilightEndExists =  (cacheDarknessInfo?.twilightEnd ?: 0) != 0L
            val isDarknessTimeExists = isTwilightStartExists && isTwilightEndExists
            if (cacheDarknessInfo != null && isDarknessTimeExists) {
                Log.e("DarknessInfoHelp1", "Darkness:Cache")
                helper.deliver(cacheDarknessInfo)
            } else {
                // On the network path, isFetching stays set until saveLocation clears it.
                DarknessInfoTask( helper.myLocation.latitude, helper.myLocation.longitude, DarknessApiHandler(helper)).execute()
            }
        }

        @JvmStatic
        @WorkerThread
        fun saveAndNotify(helper: DarknessInfoHelper, response: DarknessInfo) {
            helper.saveLocation(helper, response)
        }
    }

    /**
     * Copies the rows, then scans for the closest one. An exact match at 0 m is returned at once.
     * Otherwise the smallest distance below 5,000 m wins. Example: distances 7,000, 3,200 and
     * 1,500 give 7,000 rejected, then 3,200 chosen, then 1,500 replacing it. If no row lies within
     * 5 km, the result is null and the API is called.
     */
    private fun findNearestDarkness(helper: DarknessInfoHelper, list: List<DarknessInfo>): DarknessInfo? {
        val nullSafeList = ArrayList<DarknessInfo>()
        if (list.isNotEmpty()) {
            for (item in list) nullSafeList.add(item)
        }

        var nearestDarkness:DarknessInfo? = null
        if (nullSafeList.isNotEmpty()) {
            var radius = 1_000_000.0
            for (item in nullSafeList) {
                val latLng = LatLng(helper.myLocation.latitude, helper.myLocation.longitude)
                val latLng2 = LatLng(item.latitude, item.longitude)
                val distanceLatlng = SkyUtils.distanceMeters(latLng, latLng2)
                Log.d("DarknessInfoHelp1", "ThresholdDistance:$radius")
                Log.d("DarknessInfoHelp1", "DistanceLatlng:$distanceLatlng")

                if (distanceLatlng == 0.0) {
                    nearestDarkness = item
                    break
                } else if (distanceLatlng < 5_000 && distanceLatlng < radius) {
                    radius = distanceLatlng
                    nearestDarkness = item
                }
            }
        }
        return nearestDarkness
    }

    private class DarknessApiHandler(private val owner: DarknessInfoHelper) : DarknessInfoTask.DarknessCallback {
        /**
         * The new row takes its id and coordinates from myLocation, its darkness time from the
         * clock, and an empty error string.
         */
        override fun onTimes(twilightStart: Long, twilightEnd: Long) {
            owner.useExecutor = true
            Log.e("DarknessInfoHelp1", "Darkness:API:OK")
            val response = DarknessInfo(owner.myLocation.locId, owner.myLocation.latitude, owner.myLocation.longitude)
            response.setTwilightStart(twilightStart)
            response.setTwilightEnd(twilightEnd)
            response.setDarknessTime(Calendar.getInstance().timeInMillis)
            response.setDarknessError("")
            owner.deliver(response)
        }

        /**
         * An error is still delivered as a row, and therefore also stored. That row has a darkness
         * time of 0, and its twilight fields are never set here.
         */
        override fun onError(error: String) {
            owner.useExecutor = true
            Log.e("DarknessInfoHelp1", "Darkness:API:ERROR")
            val response = DarknessInfo(owner.myLocation.locId, owner.myLocation.latitude, owner.myLocation.longitude)
            response.setDarknessTime(0)
            response.setDarknessError("" + error)
            owner.deliver(response)
        }
    }

    private fun deliver(response: DarknessInfo) {
        // Both branches end by calling the listener and clearing isFetching. The executor branch
        // does so inside saveLocation.
        if (useExecutor) {
            // API path always goes through executor
            MyRoomDb.executor.execute(SaveItemTask(this, response))
        } else {
            // Cache path
            infoHelperCallback.onResult(response)
            isFetching.set(false)
        }
    }

    private fun startFetch() {
        Log.e("DarknessInfoHelp1", "fetchDarknessInfo")
        Thread(LoadTask(this)).start()
    }

    fun getDarknessInfo() {
        Log.e("DarknessInfoHelp1","getDarknessInfo:location: $myLocation")

        isFetching.set(true)
        this.startFetch()

    }

    interface DarknessListener {
        fun onResult(info: DarknessInfo?)
    }


    private class SaveItemTask(private val owner: DarknessInfoHelper, private val response: DarknessInfo) : Runnable {
        override fun run() {
            saveAndNotify(owner, response)
        }
    }

    private class LoadTask(private val owner: DarknessInfoHelper) : Runnable {
        override fun run() {
            checkCacheAndFetch(owner)
        }
    }

    /**
     * Order matters here: the row is inserted first, then the listener is notified, and only then
     * is the shared flag cleared.
     */
    private fun saveLocation(helper: DarknessInfoHelper, response: DarknessInfo) {
        Log.e("DarknessInfoHelp1","saveLocationToDb1:"+helper.myLocation)
        helper.darknessCache.insert(response)
        helper.infoHelperCallback.onResult(response)
        DarknessInfoHelper.isFetching.set(false)
    }
}
