/*
 * Hands a successful task result to MapsActivityT.handleAppUpdateInfo; the listener is untyped, so
 * the result is cast to AppUpdateInfo and any other type throws ClassCastException.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.pa.nightskyapps.MapsActivityT;

public final class MapsUpdateResumeListener implements OnSuccessListener {
    public final MapsActivityT activity;

    public MapsUpdateResumeListener(MapsActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        MapsActivityT.handleAppUpdateInfo(this.activity, (AppUpdateInfo) result);
    }
}
