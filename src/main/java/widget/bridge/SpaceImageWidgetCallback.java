/*
 * Work listener that forwards the success flag of a finished job, with the SpaceImageWidgetT given
 * at construction, to SpaceImageWidgetT.dispatchShowData.
 */
package widget.bridge;

import com.pa.nightskyapps.helper.DsvWorkerHelper;
import com.pa.nightskyapps.widget.SpaceImageWidgetT;

public final class SpaceImageWidgetCallback implements DsvWorkerHelper.WorkListener {
    public final SpaceImageWidgetT widget;

    public SpaceImageWidgetCallback(SpaceImageWidgetT widget) {
        this.widget = widget;
    }

    @Override
    public final void onResult(boolean success) {
        SpaceImageWidgetT.dispatchShowData(widget, success);
    }
}
