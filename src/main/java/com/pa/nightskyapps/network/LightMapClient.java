/*
 * Wraps a Retrofit service that asynchronously fetches version.json from the light-pollution tile
 * bucket and parses it into VersionInfo. The service is built once in the constructor and reused
 * by every fetchMapVersion call.
 */
package com.pa.nightskyapps.network;

import app.event.VersionInfo;
import app.network.TlsSocketFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

public class LightMapClient {

    private final LightMapApi service;

    private interface LightMapApi {
        @GET("version.json")
        Call<VersionInfo> getVersion();
    }

    public LightMapClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(false)
                .cache(null)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = TlsSocketFactory.applyTlsSettings(builder).build();

        // Scalars is consulted first but converts only strings and primitives, so VersionInfo
        // falls through to Gson. The base URL ends in a slash, so version.json resolves to
        // .../lptiles2/version.json.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://s3.amazonaws.com/lightpollutionmap/lptiles2/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(LightMapApi.class);
    }

    /**
     * Enqueues on OkHttp's dispatcher and returns at once; results and failures arrive through the
     * given callback.
     */
    public void fetchMapVersion(Callback callback) {
        service.getVersion().enqueue(callback);
    }
}
