/*
 * Reads the most recent stored location from a Room database on the database's executor and passes
 * it to a callback, or passes null when there is none or it is stale. The callback runs on that
 * executor thread, not on the thread that called requestLocation.
 */
package com.pa.nightskyapps.widget

import android.content.Context
import android.util.Log
import app.aurora2.ItemDao
import app.event.MyLocation
import com.pa.nightskyapps.roomdb.MyRoomDb
import java.util.Calendar

class RoomLocationProvider(
    private val context: Context,
    private val locationListener: LocationResultCallback
) {

    fun requestLocation() {
        // The !! throws at once if the database cannot be obtained.
        val itemDao = MyRoomDb.getOrCreate(context)!!.getMyLocationDao()
        MyRoomDb.executor.execute { deliverLocation(itemDao, this) }
    }

    // Delivers the latest stored location, or null when none exists or it is older than ten minutes
    private fun deliverLocation(itemDao: ItemDao, provider: RoomLocationProvider) {
        // The elvis branch covers a missing row, so the callback is called exactly once per
        // request.
        itemDao.getLatest(true)?.run {
            val ageMillis = Calendar.getInstance().timeInMillis - time
            Log.e("GetLocFromRoomDb", "getLocation:$ageMillis")
            // The limit is 600,000 ms: a location 660,000 ms old gives null, while one exactly
            // 600,000 ms old is still delivered.
            if (ageMillis > 1000 * 60 * 10) {
                provider.locationListener.onLocation(null)
            } else provider.locationListener.onLocation(this)
        } ?: provider.locationListener.onLocation(null)
    }

    interface LocationResultCallback {
        fun onLocation(location: MyLocation?)
    }
}
