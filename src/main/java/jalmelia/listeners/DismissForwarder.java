/*
 * Popup dismiss listener that calls JalmeLiaActivityT.onSearchClosed with the captured activity
 * whenever the popup closes, by any means.
 */
package jalmelia.listeners;

import android.widget.PopupWindow;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class DismissForwarder implements PopupWindow.OnDismissListener {
    public final JalmeLiaActivityT activity;

    public DismissForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {

        JalmeLiaActivityT.onSearchClosed(this.activity);

    }
}
