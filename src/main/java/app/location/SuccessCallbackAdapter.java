/*
 * Success listener holding a Function1; when the task succeeds it hands that callback and the
 * untyped result to LocationFetcher.dispatchSettingsCallback.
 */
package app.location;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class SuccessCallbackAdapter implements OnSuccessListener {
    public final Function1 callback;

    public SuccessCallbackAdapter(Function1 callback) {
        this.callback = callback;
    }

    public final void onSuccess(Object result) {
        LocationFetcher.dispatchSettingsCallback(this.callback, result);
    }
}
