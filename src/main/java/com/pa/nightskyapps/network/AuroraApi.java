/*
 * Requests aurora data for a coordinate from the auroras.live API using Retrofit with a
 * plain-string converter, and hands the raw body to an AuroraCallback. createRetrofit builds a
 * fresh OkHttp client and Retrofit instance on every call. fetchAuroraInfo uses that instance to
 * create an AuroraService, runs the call synchronously and maps empty bodies and exceptions to
 * error messages.
 */
package com.pa.nightskyapps.network;

import android.util.Log;

import app.network.TlsSocketFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * <h1>Aurora data from https://api.auroras.live/.<h1>
 * To get information, a GET request is made with the type parameter and coordinates.
 */

public class AuroraApi {

    public static Retrofit createRetrofit() {

        // No automatic retry and no HTTP cache; connect and read wait up to 30 s, writes up to 10
        // s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(false)
                .cache(null)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = TlsSocketFactory.applyTlsSettings(builder).build();

        return new Retrofit.Builder()
                .client(client)
                .baseUrl("https://api.auroras.live")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public interface AuroraCallback {
        void onSuccess(String response);
        void onError(String message);
    }

    /**
     * Blocks the calling thread on execute() until a response or a timeout, and invokes the
     * callback on that same thread. The apiUrl string is only logged; the real request is built
     * from the service's query parameters.
     */
    public void  fetchAuroraInfo(double latitude, double longitude, AuroraCallback callback) {

        String apiUrl = "https://api.auroras.live/v1/?type=all&lat=" + latitude +
                "&long=" + longitude + "&forecast=false&threeday=false";
        Log.e("AuroraIRetrofit1", "getAuroraInfo:url" + apiUrl);
        try {
            AuroraService service = createRetrofit().create(AuroraService.class);
            Call<String> call = service.getAuroraData("all", latitude, longitude, false, false);
            Response<String> response = call.execute();

            // Retrofit leaves body() null for non-2xx responses, so HTTP failures and empty
            // successful bodies both end up as "Server Error".
            if (response.body()!=null && !response.body().isEmpty()) {
                String jsonResponse = response.body();
                Log.e("AuroraIRetrofit1","getAuroraInfo:Result1" + jsonResponse);
                callback.onSuccess(jsonResponse);
            } else {
                Log.e("AuroraIRetrofit1","getAuroraInfo:Result2" + response.body());
                callback.onError("Server Error");
            }
        } catch (Exception e) {
            Log.e("AuroraIRetrofit1","getAuroraInfo:Exception" + e.getMessage());
            String errMsg=e.getLocalizedMessage();
            // Connection and DNS failures become "Server Error"; any other message passes through
            // unchanged, and a null message is sent as the text "null".
            if(errMsg != null) {
                if(errMsg.contains("failed to connect to api.auroras.live/"))  {
                    errMsg="Server Error";
                } else if(errMsg.contains("Unable to resolve host ")) {
                    errMsg="Server Error";
                }
            } else {
                errMsg="null";
            }
            callback.onError(errMsg);
        }
    }

    public interface AuroraService {
        @GET("/v1/?")
        Call<String> getAuroraData(
                @Query("type") String type,
                @Query("lat") double latitude,
                @Query("long") double longitude,
                @Query("forecast") boolean forecast,
                @Query("threeday") boolean threeday
        );
    }
}
