/*
 * Loads a list of image entries from a Room cache or from a network API and passes it to an
 * AuroraImageListener. fetchAuroraImages sets the shared isFetching flag and starts a thread that
 * queries the cache with a cutoff of now minus timeLimitMillis. A non-empty cache result goes
 * straight to the listener. Otherwise AuroraImagesApi is called with an AuroraApiHandler, which
 * parses seven named keys of the response into AuroraV2Image objects and converts them to
 * timestamped local rows. Those rows are queued for insertion on MyRoomDb.executor and are also
 * handed to the listener.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.pa.nightskyapps.network.AuroraImagesApi
import com.pa.nightskyapps.roomdb.MyRoomDb
import app.aurora2.AuroraLiveImageDao
import app.event.AuroraV2Image
import app.event.AuroraV2ImageLocal
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class AuroraImageHelper(context: Context, private val timeLimitMillis: Long, private val listener: AuroraImageListener) {

    interface AuroraImageListener {
        fun onImages(images: MutableList<AuroraV2ImageLocal>?)
        fun onError(statusCode: Int, errorMessage: String)
    }

    private var database: MyRoomDb? = MyRoomDb.getOrCreate(context.applicationContext)
    /**
     * The `!!` throws at construction if getOrCreate yields null, so every helper that exists has
     * a usable DAO.
     */
    private val cache: AuroraLiveImageDao = database!!.getAuroraLiveImageDao()

    fun fetchAuroraImages() {
        Log.d("AuroraV2ImageH1","getImages:")
        // isFetching lives in the companion and is shared by every instance. It is set here,
        // before the thread starts, so a caller checking it right after this call already sees
        // true.
        AuroraImageHelper.isFetching.set(true)
        Thread(AuroraImageRefreshTask(this)).start()
    }

    private class AuroraImageRefreshTask(private val owner: AuroraImageHelper) : Runnable {
        override fun run() {
            loadImages(owner)
        }
    }

    private class AuroraImageItemsTask(private val owner: AuroraImageHelper, private val groups: ArrayList<AuroraV2ImageLocal>) : Runnable {
        override fun run() {
            AuroraApiHandler.saveImages(owner, groups)
        }
    }



    class AuroraApiHandler(private val owner: AuroraImageHelper) : AuroraImagesApi.AuroraImagesCallback {

        /**
         * A null body is reported as error 101. Each key is parsed inside its own try, so a
         * missing or malformed entry is logged and only that image is dropped; the others are
         * still delivered.
         */
        override fun onSuccess(json: JsonObject?) {
            if (json != null) {
                val list = ArrayList<AuroraV2Image>()
                try {
                    val dunedin = json.get("dunedin")
                    val image = parseImageOf(owner, dunedin)
                    image?.let { list.add(it) }
                }catch (p:Exception){
                    Log.d("AuroraV2ImageH1","getImages:dunedin:error:"+p.message)
                }

                try {
                    val hankasalmi = json.get("hankasalmi")
                    val image = parseImageOf(owner, hankasalmi)
                    image?.let { list.add(it) }
                }catch (p:Exception){
                    Log.d("AuroraV2ImageH1","getImages:hankasalmi:error:"+p.message)
                }
                try {
                    val helsinki = json.get("helsinki")
                    val image = parseImageOf(owner, helsinki)
                    image?.let { list.add(it) }
                }catch (p:Exception){
                    Log.d("AuroraV2ImageH1","getImages:helsinki:error:"+p.message)
                }

                try {
                    val kevo = json.get("kevo")
                    val image = parseImageOf(owner, kevo)
                    if (image != null) {
                        // Only the kevo entry is renamed, to its imageId followed by ", Finland".
                        // The name it was parsed with is replaced.
                        image.setName("${image.imageId}, Finland")
                        list.add(image)
                    }

                }catch (p:Exception){
                    Log.d("AuroraV2ImageH1","getImages:kevo:error:"+p.message)
                }
                try {
                    val sodankyla = json.get("sodankyla")
                    val image = parseImageOf(owner, sodankyla)
                    image?.let { list.add(it) }
                }catch (p:Exception){
                    Log.d("AuroraV2ImageH1","getImages:sodankyla:error:"+p.message)
                }
                try {
                    val solarwind = json.get("solarwind")
                    val image = parseImageOf(owner, solarwind)
                    image?.let { list.add(it) }
                }catch (p:Exception){
                    Log.d("AuroraV2ImageH1","getImages:solarwind:error:"+p.message)
                }
                try {
                    val acemagswepam = json.get("acemagswepam")
                    val image = parseImageOf(owner, acemagswepam)
                    image?.let { list.add(it) }
                }catch (p:Exception){
                    Log.d("AuroraV2ImageH1","getImages:acemagswepam:error:"+p.message)
                }

                // The same converted list is both stored and delivered. The insert runs later on
                // the executor, so the listener may receive the images before they reach the
                // cache.
                val images = owner.toCachedImages(list)
                MyRoomDb.executor.execute(AuroraImageItemsTask(owner, images))
                 getListener(owner).onImages(images)
            } else {
                 getListener(owner).onError(101, "API data mismatch")
            }
            // Cleared after the listener call on both the success and the null-body branch.
            AuroraImageHelper.isFetching.set(false)
        }

        override fun onError(code: Int, error: String) {
            // The flag is cleared before forwarding, so a listener that starts a new fetch from
            // onError sees a consistent state.
            AuroraImageHelper.isFetching.set(false)
            getListener(owner).onError(code, error)
        }
        companion object {
            @WorkerThread
            private fun storeImages(owner: AuroraImageHelper, groups: ArrayList<AuroraV2ImageLocal>) {
                getCache(owner).insert(groups)
            }

            @JvmStatic
            @WorkerThread
            fun saveImages(owner: AuroraImageHelper, groups: ArrayList<AuroraV2ImageLocal>) {
                storeImages(owner, groups)
            }
        }
    }

    /**
     * Every row is stamped with the current time at conversion. That stamp is what the cutoff in
     * loadImagesFromCacheOrApi is compared against, so a cached set counts as fresh for
     * timeLimitMillis after it was fetched.
     */
    fun toCachedImages(auroraV2Images: ArrayList<AuroraV2Image>):ArrayList<AuroraV2ImageLocal>{
        val list = ArrayList<AuroraV2ImageLocal>()
        auroraV2Images.forEach {
            // A parsed image without a name, link or categories is left out; the rest still
            // convert.
            val name = it.name ?: return@forEach
            val link = it.link ?: return@forEach
            val categories = it.categories ?: return@forEach
            // The time is read once per item, so rows from one fetch can differ by a few
            // milliseconds.
            val time = Calendar.getInstance().timeInMillis
            val item = AuroraV2ImageLocal(name, link, categories, time)
            list.add(item)
        }
        return list
    }

    companion object {
        @JvmField
        var isFetching = AtomicBoolean(false)

        @JvmStatic
        fun loadImages(helper: AuroraImageHelper) {
            loadImagesFromCacheOrApi(helper)
        }

        /**
         * Companion accessors let the nested handler and the tasks reach the helper's private
         * parser, DAO and listener.
         */
        private fun parseImageOf(helper:AuroraImageHelper, element: JsonElement): AuroraV2Image? {
            return helper.parseImage(element)
        }

        private fun getCache(helper: AuroraImageHelper): AuroraLiveImageDao {
            return helper.cache
        }

        private fun getListener(helper: AuroraImageHelper): AuroraImageListener {
            return helper.listener
        }

        @WorkerThread
        private fun loadImagesFromCacheOrApi(helper: AuroraImageHelper) {
            val timeNow = Calendar.getInstance().timeInMillis
            val timeLimit = helper.timeLimitMillis
            // Example: now = 10,000,000 and timeLimitMillis = 1,800,000 give a cutoff of
            // 8,200,000. A limit of 0 makes the cutoff equal to now.
            val cutoffTime = timeNow - timeLimit
            Log.e("AuroraV2ImageH1","getImages:timeLimit:"+timeLimit)
            Log.e("AuroraV2ImageH1","getImages:timeLimit1:"+cutoffTime)
            val auroraV2ImageCache = getCache(helper).getSince(cutoffTime )
            Log.e("AuroraV2ImageH1","getImages:auroraV2ImageCache:"+auroraV2ImageCache)
            // A null or empty cache result falls through to the network. In that case isFetching
            // stays true until the API handler clears it.
            if (!auroraV2ImageCache.isNullOrEmpty()) {
                Log.e("AuroraV2ImageH1","getImages:CACHE")
                AuroraImageHelper.isFetching.set(false)
                getListener(helper).onImages(auroraV2ImageCache)
            } else {
                Log.e("AuroraV2ImageH1","getImages:API")
                AuroraImagesApi().fetchImages(AuroraApiHandler(helper))
            }
        }
    }
    /**
     * The element is serialized back to JSON text and mapped by a new Gson instance on every call.
     * Fields that Gson cannot fill are left null, and toCachedImages then filters those entries
     * out.
     */
    private fun parseImage(element: JsonElement): AuroraV2Image? {
        val json = element.toString()
        return Gson().fromJson(json, AuroraV2Image::class.java)
    }
}
