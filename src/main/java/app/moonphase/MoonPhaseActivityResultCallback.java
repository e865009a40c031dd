/*
 * Activity-result callback that casts the raw result to a Map and passes it with the stored
 * activity to MoonPhaseMainT.invokeHandlePermissionResult. A result that is not a Map throws
 * ClassCastException.
 */
package app.moonphase;

import androidx.activity.result.ActivityResultCallback;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

import java.util.Map;

public final class MoonPhaseActivityResultCallback implements ActivityResultCallback {
    public final MoonPhaseMainT activity;

    public MoonPhaseActivityResultCallback(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object permissions) {
        MoonPhaseMainT.invokeHandlePermissionResult(this.activity, (Map) permissions);
    }
}
