/*
 * Runnable that, when run, passes the AuroraCams given at construction to the static
 * AuroraCams.hideLoadingFromUi method.
 */
package camera.listeners;

import com.pa.nightskyapps.view.AuroraCams;

public final class CamsHideLoadingTask implements Runnable {
    public final AuroraCams cams;

    public CamsHideLoadingTask(AuroraCams cams) {
        this.cams = cams;
    }

    @Override
    public final void run() {
        AuroraCams.hideLoadingFromUi(cams);
    }
}
