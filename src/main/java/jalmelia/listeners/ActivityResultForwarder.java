/*
 * Receives an activity result, casts it to a raw Map and hands it with the stored activity to
 * JalmeLiaActivityT.onPermissionsResult; a result of any other type would fail that cast.
 */
package jalmelia.listeners;

import androidx.activity.result.ActivityResultCallback;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

import java.util.Map;

public final class ActivityResultForwarder implements ActivityResultCallback {
    public final JalmeLiaActivityT activity;

    public ActivityResultForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {

        JalmeLiaActivityT.onPermissionsResult(this.activity, (Map) result);

    }
}
