/*
 * Holds a Kotlin Function1 and, when a Play services task succeeds, hands it and the untyped
 * result to LocationFetcher.dispatchCallback.
 */
package app.location;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class DispatchSuccessAdapter implements OnSuccessListener {
    public final Function1 callback;

    public DispatchSuccessAdapter(Function1 callback) {
        this.callback = callback;
    }

    public final void onSuccess(Object result) {
        LocationFetcher.dispatchCallback(this.callback, result);
    }
}
