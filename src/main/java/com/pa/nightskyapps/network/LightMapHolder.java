/*
 * Holds one LightMapClient, created on the first getClient call and returned on every later call.
 */
package com.pa.nightskyapps.network;

public abstract class LightMapHolder {

    private static LightMapClient client;

    public static LightMapClient getClient() {
        if (client == null) {
            client = new LightMapClient();
        }
        return client;
    }
}
