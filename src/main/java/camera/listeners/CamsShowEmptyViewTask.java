/*
 * Runnable that, when run, passes the AuroraCams given at construction to the static
 * AuroraCams.showEmptyViewFromUi method.
 */
package camera.listeners;

import com.pa.nightskyapps.view.AuroraCams;

public final class CamsShowEmptyViewTask implements Runnable {
    public final AuroraCams cams;

    public CamsShowEmptyViewTask(AuroraCams cams) {
        this.cams = cams;
    }

    @Override
    public final void run() {
        AuroraCams.showEmptyViewFromUi(cams);
    }
}
