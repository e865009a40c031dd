/*
 * Aurora info callback that stores the widget, a key string and a location when the request is
 * made. When the info arrives, it forwards those three values together with the info to
 * AuroraWidgetProvider.dispatchAuroraInfo, so the result arrives with the request's key and
 * location.
 */
package widget.bridge;

import app.event.AuroraInfo;
import app.event.MyLocation;
import com.pa.nightskyapps.widget.AuroraWidgetProvider;

public final class AuroraWidgetResultCallback implements com.pa.nightskyapps.helper.AuroraInfoHelper.AuroraCallback {
    public final AuroraWidgetProvider widget;
    public final String key;
    public final MyLocation location;

    public AuroraWidgetResultCallback(AuroraWidgetProvider widget, String key, MyLocation location) {
        this.widget = widget;
        this.key = key;
        this.location = location;
    }

    @Override
    public final void onAuroraInfo(AuroraInfo info) {
        AuroraWidgetProvider.dispatchAuroraInfo(widget, key, location, info);
    }
}
