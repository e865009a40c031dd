/*
 * Map fragment that lets the standard SupportMapFragment build its view, then tells an optional
 * callback before returning that view. A callback is only told about a view if it is set before
 * onCreateView runs for that view. A callback set later is told only when a view is created again.
 */
package widget.bridge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * SupportMapFragment that notifies a callback once its view has been created
 */
public class AuroraMapFragment extends SupportMapFragment {

    /**
     * Null until setCallback is called; while it is null, no notification is sent.
     */
    private MapFragmentCallback callback = null;

    public AuroraMapFragment() {
        super();
    }

    public void setCallback(MapFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (callback != null) {
            callback.notifyViewCreated();
        }
        return view;
    }

    public static abstract class MapFragmentCallback {
        public abstract void notifyViewCreated();
    }
}
