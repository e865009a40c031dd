/*
 * Gets the list of people in space, either from a Room cache or from a network API, and hands it
 * to a Callback. fetchPeopleInSpace raises the shared inProgress flag and runs runFetch on a new
 * thread. runFetch answers from the cache when the DAO returns an entry for the time window, and
 * otherwise calls the API. PeopleApiCallback parses the reply into an Expedition, stores it as a
 * cache row and reports the converted list. Every path reports either onSuccess or onError and
 * clears inProgress.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pa.nightskyapps.network.PeopleInSpaceApi
import com.pa.nightskyapps.roomdb.MyRoomDb
import app.aurora2.PeopleInSpaceDao
import app.event.Expedition
import app.event.People
import app.event.PeopleInSpaceLocal
import app.event.PeopleLocal
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class PeopleInSpaceHelper(context: Context, private val timeLimit: Long, private val peopleInSpaceHelperCallback: Callback) {

    interface Callback {
        fun onSuccess(result: ArrayList<PeopleLocal>)
        fun onError(errorCode: Int, errorMsg: String)
    }

    private var database: MyRoomDb? = MyRoomDb.getOrCreate(context.applicationContext)
    private val peopleDao: PeopleInSpaceDao = database!!.getPeopleInSpaceDao()

    /**
     * Copies each People into a PeopleLocal field by field and keeps the order; an empty input
     * gives an empty list.
     */
    fun convertPeopleList(peopleList: List<People>): ArrayList<PeopleLocal> {
        val peopleArrayList = ArrayList<PeopleLocal>()
        for (person in peopleList){
            val peopleLocal = PeopleLocal(person.id,person.name, person.country, person.flagCode, person.agency, person.position, person.spacecraft, person.launched, person.iss, person.daysInSpace, person.url, person.image, person.instagram, person.twitter, person.facebook)
            peopleArrayList.add(peopleLocal)
        }
        return peopleArrayList
    }

    private fun runFetch() {
        val now = Calendar.getInstance().timeInMillis
        // The window ends at now: with timeLimit 3,600,000 and now 10,000,000, the cutoff is
        // 6,400,000.
        val cutoffTime = now - timeLimit
        Log.e("PISHelper1", "getPeopleInSpaceInfo:timeLimit:"+timeLimit)
        Log.e("PISHelper1", "getPeopleInSpaceInfo:timeLimit1:"+cutoffTime)
        // Try cache first
        val cache = peopleDao.getSince(cutoffTime)
        Log.e("PISHelper1", "getPeopleInSpaceInfo:peopleInSpaceCache:"+cache)
        if (cache == null) {
            // No fresh cache → fetch API

            val api = PeopleInSpaceApi()
            api.fetchPeopleInSpace(PeopleApiCallback(this))
        } else {
            // Fresh cache → use it instantly
            Log.e("PISHelper1", "getPeopleInSpaceInfo:Cache:"+cache)
            // On a cache hit the callback runs on the thread started by fetchPeopleInSpace, not
            // the main thread.
            peopleInSpaceHelperCallback.onSuccess(convertPeopleList(cache.people))
            inProgress.set(false)

        }
    }

    class PeopleApiCallback(
        private val helper: PeopleInSpaceHelper
    ):PeopleInSpaceApi.PeopleInSpaceCallback{
        override fun onError(errorCode: Int, error: String) {
            // Every exit clears inProgress, a null JSON payload in onSuccess included.
            inProgress.set(false)
            helper.peopleInSpaceHelperCallback.onError(errorCode, error)

        }

        override fun onSuccess(jsonObject: JsonObject?) {

            Log.e("PISHelper1", "getPeopleInSpaceInfo:API:"+jsonObject)
            jsonObject?.let { jsonObj ->
                val expedition = Gson().fromJson(jsonObj.toString(),Expedition::class.java)
                if (expedition != null) {
                    val entity = helper.toCacheEntity(expedition)
                    // The insert runs on the database executor, so the caller's onSuccess below
                    // may fire before the row is written.
                    MyRoomDb.executor.execute { helper.peopleDao.insert(entity) }
                    helper.peopleInSpaceHelperCallback.onSuccess(helper.convertPeopleList(entity.people))

                }else{
                    helper.peopleInSpaceHelperCallback.onError(404, "API-JSON-Error")
                }
                // On success the flag is cleared only after the callback returns, so it still
                // reads true inside onSuccess.
                inProgress.set(false)
            } ?: run {
                inProgress.set(false)
                helper.peopleInSpaceHelperCallback.onError(404, "API-JSON-Error")
            }
        }
    }

    /**
     * The first argument is always 1, and the last is the current time, which later getSince
     * cutoffs are checked against.
     */
    private fun toCacheEntity(expedition: Expedition): PeopleInSpaceLocal{
        return PeopleInSpaceLocal(
            1,
            expedition.number, expedition.issExpedition,
            expedition.expeditionPatch, expedition.expeditionUrl,
            expedition.expeditionImage,
            expedition.expeditionStartDate,
            expedition.expeditionEndDate,
            expedition.people,
            Calendar.getInstance().timeInMillis
        )

    }

    fun fetchPeopleInSpace() {
        Log.e("PISHelper1", "getPeopleInSpaceInfo")
        inProgress.set(true)
        Thread { runFetch() }.start()
    }

    companion object {
        /**
         * The flag lives in the companion, so every helper instance shares it, not just the one
         * that started the fetch.
         */
        @JvmField
        var inProgress = AtomicBoolean(false)
    }
}
