/*
 * Passes a failed task's exception, with the LocationFetcher captured at construction, to
 * LocationFetcher.handleCurrentLocationFailure.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class LocationFailureAdapter implements OnFailureListener {
    public final LocationFetcher owner;

    public LocationFailureAdapter(LocationFetcher owner) {
        this.owner = owner;
    }

    public final void onFailure(Exception error) {
        LocationFetcher.handleCurrentLocationFailure(this.owner, error);
    }
}
