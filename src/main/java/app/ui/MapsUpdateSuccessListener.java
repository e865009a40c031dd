package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.pa.nightskyapps.MapsActivityT;

/**
 * Success listener for an app update lookup that passes the result, with the captured activity, to
 * MapsActivityT.onAppUpdateInfo.
 */
public final class MapsUpdateSuccessListener implements OnSuccessListener {
    public final MapsActivityT activity;

    public MapsUpdateSuccessListener(MapsActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The raw listener type delivers an Object, so a result that is not an AppUpdateInfo
        // throws ClassCastException here.
        MapsActivityT.onAppUpdateInfo(activity, (AppUpdateInfo) result);
    }
}
