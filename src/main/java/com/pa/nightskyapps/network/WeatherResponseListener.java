/*
 * Raw Volley listener that casts each response to JSONObject and passes it with its WeatherFetcher
 * to WeatherFetcher.handleResponse for parsing.
 */
package com.pa.nightskyapps.network;

import com.android.volley.Response;

import org.json.JSONObject;

public final class WeatherResponseListener implements Response.Listener {

    public final WeatherFetcher weather;

    public WeatherResponseListener(WeatherFetcher weather) {
        this.weather = weather;
    }

    @Override
    public final void onResponse(Object response) {
        WeatherFetcher.handleResponse(weather, (JSONObject) response);
    }
}
