/*
 * Asks the n2yo REST API for visible satellite passes over a given location and reports the parsed
 * JSON through an IssPassCallback. fetchIssPasses creates a new OkHttp client and Retrofit
 * instance on each call. It fills the URL path from its string arguments plus defaults, logs the
 * request with the key masked, and enqueues it. IssPassResponseHandler maps the result to one
 * onSuccess or onError call.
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
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class IssPassApi {

    companion object{

    }


    private fun createHttpClient(): OkHttpClient{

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


    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.n2yo.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(createHttpClient())
            .build()
    }


    /**
     * Coordinates are strings inserted into the path as given, so callers choose their formatting;
     * for example "51.5", "-0.1" and "0" with the defaults give
     * visualpasses/25544/51.5/-0.1/0/7/10/.
     */
    fun fetchIssPasses(latitude: String, longitude: String, altitude: String, issTrackerTaskListener: IssPassCallback) {

        val issPassService = createRetrofit().create(IssPassService::class.java)
        val getIssPassesApi = issPassService.getIssPasses(latitude = latitude, longitude = longitude, altitude = altitude)
        // The request URL carries the API key, so it is masked before logging
        val loggedRequest = getIssPassesApi.request().toString().replace(Regex("apiKey=[^&,}\\s]*"), "apiKey=***")
        // The mask stops at &, a comma, } or whitespace because the printed request embeds the URL
        // inside Request{...} text, so only the key value becomes ***.
        Log.d("IssPassApiCall1", "getIssPasses:$loggedRequest")
        getIssPassesApi.enqueue(IssPassResponseHandler(callback = issTrackerTaskListener))
    }



    interface IssPassService{

        @GET("rest/v1/satellite/visualpasses/{norad_id}/{latitude}/{longitude}/{altitude}/{no_of_days}/{min_time_in_secs}/")
        fun getIssPasses(
            @Path("latitude") latitude: String,
            @Path("longitude")  longitude: String,
            @Path("altitude")  altitude: String,
            @Path("norad_id")  noradId: String = "25544",
            @Path("no_of_days")  noOfDays: String = "7",
            @Path("min_time_in_secs")  minTimeInSecs: String = "10",
            @Query ("apiKey") apiKey:String = "YOUR_N2YO_API_KEY",
        ): Call<JsonObject>
    }


    private class IssPassResponseHandler(val callback: IssPassCallback):
        Callback<JsonObject> {

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            Log.d("IssPassApiCall1", "getIssPasses:ERROR:${t.message}")
            // Transport failures, timeouts included, are reported as 404, the same code an HTTP
            // 404 reply passes through onResponse.
            callback.onError(404, "API-Error: ${t.message}")
        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            Log.d("IssPassApiCall1", "getIssPasses:RC:${response.code()}")
            Log.d("IssPassApiCall1", "getIssPasses:RS:${response.body()}")
            Log.d("IssPassApiCall1", "getIssPasses:MS:${response.message()}")


            // Only status 200 counts as success; every other code, including other 2xx codes, goes
            // to onError with that code and the HTTP reason phrase.
            if(response.code() == 200){
                callback.onSuccess(response.body())
            }
            else{
                callback.onError(response.code(), "API-Error: ${response.message()}")
            }
        }

    }


    /**
     * Here errorMessage is nullable, unlike the other callbacks in this package, though both
     * handler paths pass a non-null string.
     */
    interface IssPassCallback {
        fun onSuccess(results: JsonObject?)
        fun onError(errorCode: Int, errorMessage: String?)
    }

}
