/*
 * Fetches the NASA APOD record with a Volley GET request queued on VolleySingleton, then reports
 * back through ApodCallback. A successful JSONObject goes to handleApodResponse, which turns it
 * into an ArticleInfo via parseApod and calls onApod. Failures reach reportVolleyError through
 * ApodErrorListener and handleError, which map the Volley error type to a localized message for
 * onError. The Context is needed both for the request queue and for reading those message strings.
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

import app.network.ArticleInfo;
import app.ui.StringRes;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApodFetcher {

    private final String tag="DailySVVolley1";

    private final Context context;
    /**
     * Last parsed result; it starts null and is replaced only when parseApod returns, so a failed
     * parse leaves the earlier value in place.
     */
    private ArticleInfo apod=null;
    private final ApodFetcher.ApodCallback callback;

    public interface ApodCallback {
        void onApod(ArticleInfo apod);
        void onError(String message);
    }

    public ApodFetcher(Context context, ApodFetcher.ApodCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestApod() {
        String url = "https://api.nasa.gov/planetary/apod?api_key=YOUR_NASA_API_KEY";
        Log.e(tag, "DSVAPI:" + "https://api.nasa.gov/planetary/apod");
        // No request body is sent (null); success goes to handleApodResponse and failure to
        // ApodErrorListener, which calls back into this instance.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
            null, response -> handleApodResponse(response), new ApodErrorListener(this)) {

            @Override
            public Map getHeaders() throws AuthFailureError {
                final Map headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 5000 ms timeout with one retry; after a failed try Volley adds the timeout times the 1.0
        // multiplier, so the retry gets 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public static void handleError(ApodFetcher self, VolleyError error) {
        self.reportVolleyError(error);
    }

    /**
     * Starts from the generic "Server error." and checks networkResponse first, so any error
     * carrying an HTTP response keeps that text whatever its subtype. Only response-less errors of
     * the listed types get a localized string, and any other type also keeps the default. A
     * response body is decoded with its header charset and parsed as JSON, with failures printed,
     * before the status code is logged.
     */
    private void reportVolleyError(VolleyError error) {
        String errorDsc=error.getMessage();
        Log.e(tag,"DSVerror:" + errorDsc);
        String res;
        String msg = "Server error.";
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            try {
                res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                JSONObject dataError = new JSONObject(res);
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            Log.e("onErrorResponse", "NetworkResponse:" + "HTTP_Status_Code:" + networkResponse.statusCode);

        } else if (error instanceof AuthFailureError) {
            Log.e("onErrorResponse", "AuthFailureError");
            msg=context.getResources().getString(StringRes.authFailureError);

        } else if (error instanceof ServerError) {
            msg=context.getResources().getString(StringRes.serverError);
            Log.e("onErrorResponse",  msg);

        } else if (error instanceof NetworkError) {
            msg=context.getResources().getString(StringRes.networkError);
            Log.e("onErrorResponse", "Network error. Are you currently online? If not, only the data you last received will be shown.");

        } else if (error instanceof ParseError) {
            msg=context.getResources().getString(StringRes.parseError);
            Log.e("onErrorResponse", "ParseError");

        } else if (error instanceof TimeoutError) {
            Log.e("onErrorResponse", "TimeoutError");
            msg=context.getResources().getString(StringRes.timeoutError);

        }
        callback.onError(msg);
    }

    private ArticleInfo parseApod(String apodResult) {
        ArticleInfo art1 = new ArticleInfo();
        JSONObject json=null;
        try {
            json = new JSONObject(apodResult);
        } catch (JSONException e) {
        }

        try {
            if(json!=null) {
                art1.setLabel(json.getString("copyright"));
            } else {
                art1.setLabel(null);
            }
        } catch (JSONException e) {
            art1.setLabel(null);
        }
        try {
            art1.setUrl(json.getString("date"));
        } catch (JSONException e) {
            art1.setUrl(null);
        }
        try {
            art1.setTitle(json.getString("explanation"));
        } catch (JSONException e) {
            art1.setTitle(null);
        }
        try {
            art1.setSummary(json.getString("title"));
        } catch (JSONException e) {
            art1.setSummary(null);
        }
        try {
            art1.setDate(json.getString("hdurl"));
        } catch (JSONException e) {
            art1.setDate(null);
        }
        try {
            art1.setBody(json.getString("url"));
        } catch (JSONException e) {
            art1.setBody(null);
        }
        try {
            art1.setAuthor(json.getString("media_type"));
        } catch (JSONException e) {
            art1.setAuthor(null);
        }
        art1.setSource(null);
        return art1;
    }

    /**
     * Any exception while parsing or inside onApod is caught, and onApod is then called with apod,
     * which holds the previous result or null.
     */
    private void handleApodResponse(JSONObject response) {
        Log.e(tag, "responseDSV:" + response.toString());
        try {
            apod = parseApod(response.toString());
            Log.e(tag, "responseDSV:json" + apod);
            callback.onApod(apod);
        } catch (Exception e) {
            callback.onApod(apod);
        }
    }

}
