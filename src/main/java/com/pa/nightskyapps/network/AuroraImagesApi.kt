/*
 * Sends a JSON POST asking for aurora images in the "cam" and "chart" categories and hands the
 * parsed reply to a caller-supplied callback. fetchImages builds a new OkHttp client and Retrofit
 * instance on each call, wraps the categories in ImagesBody and ImagesList, and enqueues the call
 * so it runs asynchronously. ImagesResponseHandler then turns the outcome into one onSuccess or
 * onError call. Nothing is kept between calls.
 */
package com.pa.nightskyapps.network

import android.util.Log
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

class AuroraImagesApi {

    /**
     * errorCode is the HTTP status for a reply that is not 200, or -1234 when no HTTP response was
     * received at all.
     */
    interface AuroraImagesCallback {
        fun onSuccess(results: JsonObject?)
        fun onError(errorCode: Int, errorMessage: String)
    }

    companion object{

    }


    private fun createHttpClient(): OkHttpClient{

        // Redirects are followed, failed connections are not retried and no response cache is
        // used, so nothing is served from disk; any phase that runs past 60 seconds ends in
        // onFailure.
        return OkHttpClient.Builder()
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(false)
            .cache(null)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

    }


    private fun createRetrofit(): Retrofit{
        // Converter factories are tried in the order they are added, so Gson encodes the request
        // body and decodes the JsonObject reply.
        return Retrofit.Builder()
            .baseUrl("https://v2.api.auroras.live/")
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(createHttpClient())
            .build()
    }


    fun fetchImages(auroraV2ImagesCallback: AuroraImagesCallback) {

        val auroraV2ImagesService = createRetrofit().create(ImagesService::class.java)

        // Gson writes this as {"images":{"categories":["cam","chart"]}}, reading ImagesList's
        // private field directly.
        val request=ImagesBody().apply {
            images=ImagesList(categories = arrayListOf("cam","chart"))
        }
        val getImagesApi = auroraV2ImagesService.getImages(request)
        Log.d("AuroraV2ApiCall1", "getImages:")
        getImagesApi.enqueue(ImagesResponseHandler(callback = auroraV2ImagesCallback))
    }


    interface ImagesService{

        @Headers("Content-Type: application/json")
        @POST("images")
        fun getImages(@Body data: ImagesBody): Call<JsonObject>

    }


    private class ImagesResponseHandler(val callback: AuroraImagesCallback): Callback<JsonObject>{
        override fun onFailure(
            call: Call<JsonObject>,
            t: Throwable
        ) {
            Log.d("AuroraV2ApiCall1", "getToken:ERROR:${t.message}")
            callback.onError(-1234, "Error:onFailure: ${t.message}")
        }

        override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
        ) {
            Log.d("AuroraV2ApiCall1", "getImages:RC:${response.code()}")
            Log.d("AuroraV2ApiCall1", "getImages:RS:${response.body()}")
            Log.d("AuroraV2ApiCall1", "getImages:MS:${response.message()}")
            if(response.code() == 200){
                callback.onSuccess(results = response.body())
            }
            else{
                callback.onError(response.code(), "API-Error: ${response.message()}")
            }
        }
    }

}
