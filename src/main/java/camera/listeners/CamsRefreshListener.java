/*
 * Swipe-to-refresh listener that forwards each refresh gesture to the static
 * AuroraCams.loadImagesFromUi, passing the AuroraCams instance it was built with.
 */
package camera.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pa.nightskyapps.view.AuroraCams;

public final class CamsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final AuroraCams cams;

    public CamsRefreshListener(AuroraCams cams) {
        this.cams = cams;
    }

    @Override
    public final void onRefresh() {
        AuroraCams.loadImagesFromUi(cams);
    }
}
