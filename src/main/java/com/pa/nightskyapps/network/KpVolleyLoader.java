/*
 * Requests the current Kp reading as JSON over HTTP with Volley and reports the outcome through a
 * KpResultCallback. fetchKpIndex builds a GET request and queues it on the shared VolleySingleton
 * queue. Volley later invokes onResponse or onErrorResponse, which hand off to deliverResponse and
 * deliverError. Success passes the JSON text on unparsed. Failure becomes a short message, taken
 * from string resources when the error type is recognized.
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.ui.StringRes;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KpVolleyLoader {

    private final Context context;
    private final String TAG = "LoadWingKpVolley1";
    /**
     * Result sink, set once in the constructor; every outcome of fetchKpIndex ends in a call to
     * it.
     */
    private final KpResultCallback callback;


    public KpVolleyLoader(Context context, KpResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * kpValue carries the whole response JSON as text, not an extracted number; error carries a
     * display message.
     */
    public interface KpResultCallback {
        void onSuccess(String kpValue);

        void onError(String error);
    }

    /**
     * Each call queues an independent request and so produces its own callback, so repeated calls
     * are not merged.
     */
    public void fetchKpIndex() {
        Response.Listener<JSONObject> listener = this::onResponse;
        Response.ErrorListener errorListener = this::onErrorResponse;
        String kpUrl = "https://api.auroras.live/v1/?type=ace&data=kp";
        Request<JSONObject> request = new JsonObjectRequest
                (Request.Method.GET, kpUrl, null, listener, errorListener) {
            // Replaces Volley's default headers with a JSON Content-Type only; no body is sent,
            // since the body argument above is null.
            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                params.put("Content-Type", "application/json; charset=UTF-8");
                return params;
            }
        };
        // Sets a 15 s first timeout with Volley's default retry count and backoff multiplier: with
        // one retry and multiplier 1, the retry waits 15000 + 15000 × 1 = 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queueing through the singleton shares one request queue across the app instead of
        // building a queue for each call.
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    void onResponse(JSONObject response) {
        deliverResponse(response);
    }

    void onErrorResponse(VolleyError error) {
        deliverError(error);
    }

    private void deliverResponse(JSONObject response) {
        Log.e(TAG, "responseDSV:" + response.toString());
        String message = null;
        try {
            message = response.toString();

            // An exception thrown by onSuccess lands in the catch below and is passed to onError
            // with its message, so the caller may receive both calls.
            callback.onSuccess(message);

        } catch (Exception e) {
            callback.onError(e.getMessage());
        }

    }

    private void deliverError(VolleyError error) {
        Log.e(TAG, "error:" + error.getMessage());
        // This default is kept whenever no branch below replaces it, including every error that
        // carries an HTTP response.
        String message = "Server error.";
        NetworkResponse response = error.networkResponse;
        // The response check comes first, so an error with a response skips the type-specific
        // messages; only the status code is logged, and the body is decoded using the charset from
        // the response headers.
        if (response != null) {
            String res = null;
            try {
                res = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(res);
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            Log.e("onErrorResponse", "NetworkResponse:HTTP_Status_Code:" + response.statusCode);
        } else if (error instanceof AuthFailureError) {
            message = context.getResources().getString(StringRes.error_auth_failure);
            Log.e("onErrorResponse", "AuthFailureError");
        } else if (error instanceof ServerError) {
            message = context.getResources().getString(StringRes.error_server);
            Log.e("onErrorResponse", message);

        } else if (error instanceof NetworkError) {
            message = context.getResources().getString(StringRes.error_network);
            Log.e("onErrorResponse",
                    "Network error. Are you currently online? If not, only the data you last received will be shown.");

        } else if (error instanceof ParseError) {
            message = context.getResources().getString(StringRes.error_parse);
            Log.e("onErrorResponse", "ParseError");

        } else if (error instanceof TimeoutError) {
            Log.e("onErrorResponse", "TimeoutError");
            message = context.getResources().getString(StringRes.error_timeout);
        }
        callback.onError(message);

    }
}
