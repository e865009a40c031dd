/*
 * Fetches one fixed JSON document with a parameterless GET and passes the parsed object to a
 * PeopleInSpaceCallback. Each fetchPeopleInSpace call builds its own OkHttp client and Retrofit
 * instance and enqueues the request. PeopleInSpaceResponseHandler then turns the outcome into one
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

class PeopleInSpaceApi {

	interface PeopleInSpaceCallback {
		fun onSuccess(results: JsonObject?)
		fun onError(errorCode: Int, errorMessage: String)
	}

	companion object {

	}


	/**
	 * Uses the same settings as the other API classes here: redirects are followed, failed
	 * connections are not retried, there is no cache, and each phase has a 60-second limit.
	 */
	private fun createHttpClient(): OkHttpClient {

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
			.baseUrl("https://people-in-space.example/")
			.addConverterFactory(GsonConverterFactory.create())
			.addConverterFactory(ScalarsConverterFactory.create())
			.client(createHttpClient())
			.build()
	}


	/**
	 * Nothing is reused between calls; on Android, Retrofit runs the callback on the main thread.
	 */
	fun fetchPeopleInSpace(peopleInSpaceCallback: PeopleInSpaceCallback) {
		val peopleInSpaceService = createRetrofit().create(PeopleInSpaceService::class.java)
		val getPeopleInSpaceApi = peopleInSpaceService.getPeopleInSpace()
		Log.d("PISApiCall1", "getPeopleInSpace:")
		getPeopleInSpaceApi.enqueue(PeopleInSpaceResponseHandler(callback = peopleInSpaceCallback))

	}


	interface PeopleInSpaceService {
		@GET("international-space-station-APIs/JSON/people-in-space.json")
		fun getPeopleInSpace(): Call<JsonObject>
	}


	private class PeopleInSpaceResponseHandler(val callback: PeopleInSpaceCallback) : Callback<JsonObject> {

		override fun onFailure(call: Call<JsonObject>, t: Throwable) {
			Log.d("PISApiCall1", "getPeopleInSpace:ERROR:${t.message}")
			// -1234 marks a failure with no HTTP response, such as no network or a timeout, so it
			// cannot be mistaken for a real status code.
			callback.onError(-1234, "Error:onFailure: ${t.message}")
		}

		override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
			Log.d("PISApiCall1", "getPeopleInSpace:RC:${response.code()}")
			Log.d("PISApiCall1", "getPeopleInSpace:RS:${response.body()}")
			Log.d("PISApiCall1", "getPeopleInSpace:MS:${response.message()}")
			// Only 200 counts as success; a 201 or 204, for example, goes to onError with that
			// code.
			if (response.code() == 200) {
				callback.onSuccess(results = response.body())
			} else {
				callback.onError(response.code(), "API-Error: ${response.message()}")
			}
		}

	}

}
