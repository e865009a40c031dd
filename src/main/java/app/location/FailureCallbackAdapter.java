/*
 * Sends a task failure to LocationFetcher.handleSettingsFailure together with the LocationFetcher
 * given at construction, so a static entry reaches that instance.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureCallbackAdapter implements OnFailureListener {
    public final LocationFetcher owner;

    public FailureCallbackAdapter(LocationFetcher owner) {
        this.owner = owner;
    }

    public final void onFailure(Exception error) {
        LocationFetcher.handleSettingsFailure(this.owner, error);
    }
}
