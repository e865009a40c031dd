/*
 * Requests current weather for one location by POSTing a JSON body to the auroras.live v2 API
 * through Volley, and reports temperature and cloud cover through WeatherCallback. requestWeather
 * builds the body, queues the request on VolleySingleton and returns. WeatherResponseListener
 * routes success through handleResponse to parseWeather, and WeatherErrorListener routes failures
 * through handleError to reportVolleyError. Location, timezone, Context and callback are fixed at
 * construction, so each instance always asks for the same place.
 */
package com.pa.nightskyapps.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.ui.StringRes;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handles fetching weather data from the API 'https://v2.api.auroras.live/' using Volley

public class WeatherFetcher {

    private final Context context;
    private final double latitude;
    private final double longitude;
    private final String timezone;
    private final WeatherCallback callback;

    private final String naLabel="N/A";

    // Callback interface to return results
    public interface WeatherCallback {
        void onWeather(double temperatureC, double cloudPercent);
        void onError(String message);
    }

    /**
     * Context is kept for the request queue and for resolving error strings; latitude, longitude
     * and timezone are used only when requestWeather builds the body.
     */
    public WeatherFetcher(Context context, double latitude, double longitude, String timezone, WeatherCallback callback) {
        Log.e("AuroraWeather1", "AuroraWeather:" );
        this.context = context;
        this.latitude = latitude;
        this.timezone=timezone;
        this.longitude = longitude;
        this.callback = callback;
    }

    // Entry point to request weather data
    public void requestWeather() {
        JSONObject jBody = buildRequestBody(latitude, longitude, timezone);
        // A body that could not be built ends the request silently, so neither onWeather nor
        // onError is called.
        if(jBody==null) {
            return;
        }
        String apiUrl="https://v2.api.auroras.live/";
        Log.e("AuroraWeather1","fetchData:Object:" + jBody);
        // POST with the built body; getHeaders adds a JSON Content-Type header.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, apiUrl, jBody, new WeatherResponseListener(this), new WeatherErrorListener(this)) {

            @Override
            public Map getHeaders() {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        // 15000 ms first timeout with Volley's default retry count and multiplier, which with the
        // stock values means one retry at 30000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    public static void handleResponse(WeatherFetcher self, JSONObject response) {
        self.parseWeather(response);
    }

    private void parseWeather(JSONObject response) {
        Log.e("AuroraWeather1", "fetchData:response:" + response.toString() );
        try {
            // Only the first element of the "weather" array is read; a missing key, a non-array or
            // an empty array throws here and becomes an onError "Error:" message.
            JSONArray weatherArray = response.getJSONArray("weather");
            JSONObject weatherDetails = weatherArray.getJSONObject(0);
            Log.e("AuroraWeather1", "fetchDat:weatherDetails:" + weatherDetails );

            // -1000 marks a missing or non-numeric value, so callers must treat it as no reading.
            // getDouble also accepts numeric strings, so "12.5" gives 12.5. For example,
            // {"weather":[{"temperature":3}]} reports (3.0, -1000.0).
            double temperatureC=-1000;
            try {
                temperatureC = weatherDetails.getDouble("temperature");
            } catch (JSONException e) {
                Log.e("AuroraWeather1", "fetchDat:temperature:" + weatherDetails.opt("temperature"));
            }
            double cloudPercent=-1000.0;
            try {
                cloudPercent = weatherDetails.getDouble("cloud");
            } catch (JSONException e) {
                Log.e("AuroraWeather1", "fetchDat:temperature:" + weatherDetails.opt("cloudCover"));
            }

            // Called even when both values are -1000, so a weather entry with neither key still
            // counts as success.
            callback.onWeather(temperatureC, cloudPercent);

        } catch (JSONException e) {
            Log.e("AuroraWeather1", "fetchData:Error:" + response );
            callback.onError("Error:" + e.getLocalizedMessage());
        }
    }

    public static void handleError(WeatherFetcher self, VolleyError error) {
        self.reportVolleyError(error);
    }

    /**
     * Uses the same mapping as ApodFetcher.reportVolleyError: the generic "Server error." stays
     * whenever the error carries a network response or is of a type not listed. Only response-less
     * errors of the listed Volley types get a localized string.
     */
    private void reportVolleyError(VolleyError error) {
        String errorDsc=error.getMessage();
        Log.e("AuroraWeather1","fetchDataerror:" + errorDsc);
        String msg = "Server error.";

        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            try {
                String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                JSONObject dataError = new JSONObject(res);
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            Log.e("AuroraWeather1","onErrorResponse:NetworkResponse:" + "HTTP_Status_Code:" + networkResponse.statusCode);

        } else if (error instanceof AuthFailureError) {
            Log.e("AuroraWeather1","onErrorResponse:AuthFailureError");
            msg=context.getResources().getString(StringRes.authFailureError);

        } else if (error instanceof ServerError) {
            msg=context.getResources().getString(StringRes.serverError);
            Log.e("AuroraWeather1","onErrorResponse:" + msg);

        } else if (error instanceof NetworkError) {
            msg=context.getResources().getString(StringRes.networkError);
            Log.e("AuroraWeather1","onErrorResponse:" + "Network error. Are you currently online? If not, only the data you last received will be shown.");

        } else if (error instanceof ParseError) {
            msg=context.getResources().getString(StringRes.parseError);
            Log.e("AuroraWeather1","onErrorResponse:" + "ParseError");

        } else if (error instanceof TimeoutError) {
                Log.e("AuroraWeather1","onErrorResponse:TimeoutError");
            msg=context.getResources().getString(StringRes.timeoutError);

        }
        callback.onError(msg);
    }


    /**
     * Builds
     * {"modules":["common"],"common":{lat,long},"sun":{lat,long},"format":{"date":{"tz":timezone}}}.
     * put rejects a NaN or infinite coordinate with JSONException, which is logged and becomes a
     * null return. A null timezone removes the tz key, which leaves "date" as an empty object.
     */
    public JSONObject buildRequestBody(double latitude, double longitude, String timezone ) {
        try{
            JSONObject json = new JSONObject();
            JSONArray jModules = new JSONArray();
            jModules.put("common");
            json.putOpt("modules",jModules);
            JSONObject jLocation = new JSONObject();
            jLocation.put("lat",latitude);
            jLocation.put("long",longitude);
            json.putOpt("common",jLocation);
            JSONObject jSunLocation = new JSONObject();
            jSunLocation.put("lat",latitude);
            jSunLocation.put("long",longitude);
            json.putOpt("sun",jSunLocation);
            JSONObject jTimezone = new JSONObject();
            jTimezone.put("tz", timezone);
            JSONObject jFormat = new JSONObject();
            jFormat.putOpt("date", jTimezone);
            json.putOpt("format",jFormat);
            Log.e("AuroraWeather1", "getCommonApiBody:json:" + json);
            return json;

        } catch (JSONException ej) {
            Log.e("AuroraWeather1","getCommonApiBody:error:" + ej.getLocalizedMessage());
        }
        return null;
    }

}
