/*
 * Volley error listener that hands each VolleyError, with the WeatherFetcher it was built for, to
 * WeatherFetcher.handleError for mapping to a message.
 */
package com.pa.nightskyapps.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class WeatherErrorListener implements Response.ErrorListener {

    public final WeatherFetcher weather;

    public WeatherErrorListener(WeatherFetcher weather) {
        this.weather = weather;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        WeatherFetcher.handleError(weather, error);
    }
}
