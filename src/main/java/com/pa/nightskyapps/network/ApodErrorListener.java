/*
 * Adapts Volley's error callback for ApodFetcher, passing each VolleyError to
 * ApodFetcher.handleError along with the fetcher it was built for.
 */
package com.pa.nightskyapps.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ApodErrorListener implements Response.ErrorListener {

    public final ApodFetcher fetcher;

    public ApodErrorListener(ApodFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ApodFetcher.handleError(fetcher, error);
    }
}
