/*
 * Raw Volley listener that casts each response to JSONObject and passes it to the owning
 * KpVolleyLoader's onResponse; other response types throw ClassCastException.
 */
package com.pa.nightskyapps.network;

import com.android.volley.Response;

import org.json.JSONObject;

public final class JsonResponseListener implements Response.Listener {

    public final KpVolleyLoader owner;

    public JsonResponseListener(KpVolleyLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object response) {
        owner.onResponse((JSONObject) response);
    }
}
