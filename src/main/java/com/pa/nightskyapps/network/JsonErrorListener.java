/*
 * Volley error listener that forwards each VolleyError unchanged to the onErrorResponse method of
 * the KpVolleyLoader it was created with.
 */
package com.pa.nightskyapps.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class JsonErrorListener implements Response.ErrorListener {

    public final KpVolleyLoader owner;

    public JsonErrorListener(KpVolleyLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        owner.onErrorResponse(error);
    }
}
