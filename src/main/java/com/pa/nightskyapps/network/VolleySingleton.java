/*
 * Keeps one Volley RequestQueue for the whole process behind a lazily created instance.
 * getInstance creates it under a class lock on the first call and keeps that call's context; later
 * calls ignore their argument and return the same object. The queue is built from the application
 * context and reused by every addToRequestQueue call.
 */
package com.pa.nightskyapps.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {
  private static VolleySingleton INSTANCE = null;
  private final Context context;
  private RequestQueue requestQueue;

  private VolleySingleton(Context context) {
    this.context = context;
    requestQueue = getRequestQueue();
  }

  public static VolleySingleton getInstance(Context context) {
    synchronized (VolleySingleton.class) {
      if (INSTANCE == null) {
        INSTANCE = new VolleySingleton(context);
      }
    }
    return INSTANCE;
  }

  public void addToRequestQueue(Request req) {
    getRequestQueue().add(req);
  }

  public RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }
    return requestQueue;
  }
}
