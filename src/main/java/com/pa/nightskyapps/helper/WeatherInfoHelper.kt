/*
 * Supplies temperature and cloud cover for one location, preferring a recent nearby database entry
 * over a WeatherFetcher request. getWeatherInfo raises the shared inProgress flag and runs
 * loadWeatherInfoFromCacheOrApi on a new thread. A usable cached entry goes straight to the
 * callback, while every fetcher reply, good or failed, is stored through MyRoomDb.executor before
 * the callback. The value -1000.0 marks a missing reading both in the cache check and in the
 * fetcher reply.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.util.Log
import app.aurora2.WeatherDao
import app.event.MyLocation
import app.event.WeatherInfo
import com.google.android.gms.maps.model.LatLng
import com.pa.nightskyapps.network.WeatherFetcher
import com.pa.nightskyapps.roomdb.MyRoomDb
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The 30-minute cutoff is taken once at construction, and apiResponded is never reset, so after
 * one API reply every later dispatch from the instance persists.
 */
class WeatherInfoHelper(
    private val context: Context,
    private val myLocation: MyLocation,
    private val callback: WeatherCallback
) {

    companion object {
        @JvmField
        var inProgress = AtomicBoolean(false)

        /**
         * Runs the lookup on the caller's thread without setting inProgress.
         */
        @JvmStatic
        fun loadWeatherInfo(helper: WeatherInfoHelper) = helper.loadWeatherInfoFromCacheOrApi()

        @JvmStatic
        fun saveWeatherInfo(helper: WeatherInfoHelper, item: WeatherInfo) = helper.persistWeatherInfo(item)
    }

    interface WeatherCallback {
        fun onWeatherInfo(weatherInfo: WeatherInfo)
    }

    private var roomDb = MyRoomDb.getOrCreate(context.applicationContext)
    private val weatherDao: WeatherDao = roomDb!!.getWeatherDao()
    // Cached entries older than 30 minutes are ignored
    private val cacheCutoffTime =
        Calendar.getInstance().timeInMillis - 1800000L
    private var apiResponded = false

    private fun fetchWeatherInfo() {
        Log.e("WeatherInfoHelp1", "fetchWeatherInfo")
        val runnable = Runnable { loadWeatherInfoFromCacheOrApi() }
        Thread(runnable).start()
    }

    private fun loadWeatherInfoFromCacheOrApi() {
        val cacheWeatherInfo = findNearestCachedWeather(weatherDao.getSince(cacheCutoffTime))
        Log.e("WeatherInfoHelp1", "fetchWeatherInfo:cacheWeatherInfo:$cacheWeatherInfo")
        // Both readings must differ from -1000.0. Only the nearest entry is tested, so if it is
        // rejected a fetch follows even when another cached entry would pass.
        if (cacheWeatherInfo != null &&
            cacheWeatherInfo.temperature!=-1000.0&&
            cacheWeatherInfo.cloudCover!=-1000.0
        ) {
            Log.e("WeatherInfoHelp1", "Weather:Cache")
            dispatchWeatherInfo(cacheWeatherInfo)
        } else {
            // No cache
            // or Cache Info Not OK
            WeatherFetcher(
                context,
                myLocation.latitude,
                myLocation.longitude,
                myLocation.timezoneId,
                object : WeatherFetcher.WeatherCallback {
                    // A reply with either reading at -1000.0 only gets weatherTime 0, leaving the
                    // other fields at the constructor's values, and is still dispatched and
                    // stored.
                    override fun onWeather(
                        temperature: Double,
                        cloudCover: Double) {
                        apiResponded = true
                        Log.e("WeatherInfoHelp1", "Info:Weather:API:temperature$temperature")
                        Log.e("WeatherInfoHelp1", "Info:Weather:API:cloudCover$cloudCover")
                        val weatherInfo = WeatherInfo(
                            myLocation.locId,
                            myLocation.latitude,
                            myLocation.longitude
                        )
                        if((temperature==-1000.0)||(cloudCover==-1000.0)){
                            Log.e("WeatherInfoHelp1", "Weather:API:Wrong")
                            weatherInfo.weatherTime=0L
                        }else{
                            Log.e("WeatherInfoHelp1", "Weather:API:OK")
                            weatherInfo.weatherTime=Calendar.getInstance().timeInMillis
                            weatherInfo.temperature=temperature
                            weatherInfo.cloudCover=cloudCover
                            weatherInfo.weatherError=""
                        }
                        dispatchWeatherInfo(weatherInfo)
                    }

                    override fun onError(error: String?) {
                        val weatherInfo =
                            WeatherInfo(myLocation.locId, myLocation.latitude, myLocation.longitude)
                        apiResponded = true
                        Log.e("WeatherInfoHelp1", "Weather:API:Error")
                        weatherInfo.weatherTime=0L
                        // An error containing Too Many Attempts, in any letter case, is reported
                        // as Server Busy. Any other error is stored as its string form, so a null
                        // error becomes the text null.
                        if(error?.contains("Too Many Attempts",ignoreCase = true) == true) {
                            weatherInfo.weatherError="Server Busy"
                        } else {
                            weatherInfo.weatherError="$error"
                        }

                        dispatchWeatherInfo(weatherInfo)
                    }
                }
            ).requestWeather()
        }

    }
    /**
     * Uses the same rule as the aurora lookup: 0 m returns at once, otherwise the closest entry
     * under 5000 m wins, e.g. 4999 m qualifies and 5000 m does not. Returns null when nothing
     * qualifies.
     */
    private fun findNearestCachedWeather(cachedList: List<WeatherInfo?>): WeatherInfo? {
        var nearest: WeatherInfo? = null
        if (cachedList.isEmpty()) {
            return nearest
        }
        val cachedItemSet: MutableList<WeatherInfo?> = ArrayList()
        for (a in cachedList) {
            cachedItemSet.add(a)
        }
        if (cachedItemSet.isEmpty()) {
            return nearest
        }
        var mindistance = 1E06
        for (s in cachedItemSet) {
            val distanceM = SkyUtils.distanceMeters(
                LatLng(myLocation.latitude, myLocation.longitude),
                LatLng(s!!.latitude, s.longitude)
            )
            Log.d("WeatherInfoHelp1", "ThresholdDistance:$mindistance")
            Log.d("WeatherInfoHelp1", "DistanceLatlng:$distanceM")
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
     * Cache hits are delivered on the current thread; after an API reply the record is inserted on
     * MyRoomDb.executor and the callback runs there.
     */
    private fun dispatchWeatherInfo(weatherInfo: WeatherInfo) {
        if (apiResponded) {
            val task = Runnable { persistWeatherInfo(weatherInfo) }
            MyRoomDb.executor.execute(task)
        } else {
            callback.onWeatherInfo(weatherInfo)
            inProgress.set(false)
        }
    }

    /**
     * The callback follows the insert, and inProgress is cleared only after the callback returns.
     */
    private fun persistWeatherInfo(weatherInfo: WeatherInfo) {
        Log.e("WeatherInfoHelp1", "saveWeatherInfoIntoDb:$myLocation")
        weatherDao.insert(weatherInfo)
        callback.onWeatherInfo(weatherInfo)
        inProgress.set(false)
    }

        /**
         * Sets inProgress before starting the thread, so the flag is raised before any callback
         * can clear it.
         */
        fun getWeatherInfo() {
        Log.e("WeatherInfoHelp1", "getWeatherInfo:location: $myLocation")
            inProgress.set(true)
        fetchWeatherInfo()
    }
}
