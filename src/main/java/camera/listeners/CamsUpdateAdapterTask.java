/*
 * Runnable that, when run, passes the AuroraCams given at construction to the static
 * AuroraCams.updateAdapterFromUi method.
 */
package camera.listeners;

import com.pa.nightskyapps.view.AuroraCams;

public final class CamsUpdateAdapterTask implements Runnable {
    public final AuroraCams cams;

    public CamsUpdateAdapterTask(AuroraCams cams) {
        this.cams = cams;
    }

    @Override
    public final void run() {
        AuroraCams.updateAdapterFromUi(cams);
    }
}
