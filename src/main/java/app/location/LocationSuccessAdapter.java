/*
 * Success listener holding a Function1; on success it passes that callback and the untyped task
 * result to LocationFetcher.dispatchLastLocationCallback.
 */
package app.location;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class LocationSuccessAdapter implements OnSuccessListener {
    public final Function1 callback;

    public LocationSuccessAdapter(Function1 callback) {
        this.callback = callback;
    }

    public final void onSuccess(Object result) {
        LocationFetcher.dispatchLastLocationCallback(this.callback, result);
    }
}
