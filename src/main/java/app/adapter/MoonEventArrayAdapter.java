/*
 * Fills list rows from Event items, setting a title, a description and an icon chosen by the event
 * type. Lunar eclipse and meteor shower rows show the event's detail text. Full moon rows pick one
 * of three titles from the detail and show no description. A row reuses convertView when one is
 * given and otherwise inflates the layout resource passed to the constructor. Any exception while
 * filling a row is logged, and the given convertView is returned in its place.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.Event;
import app.ui.DrawableIds;
import app.ui.ViewIds;

import java.util.Objects;

public class MoonEventArrayAdapter extends ArrayAdapter {
    private static final String TAG = "a";
    /**
     * The layout inflated for a row when there is no view to reuse.
     */
    private final int resource;

    public MoonEventArrayAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            Event item = (Event) getItem(position);
            View v = convertView;
            if (v == null) {
                // Inflated without a parent view, and only when no recycled view is supplied.
                v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
            }
            TextView alertText = v.findViewById(ViewIds.eventTitle);
            TextView alertDesc = v.findViewById(ViewIds.eventDescription);
            ImageView alertImg = v.findViewById(ViewIds.eventIcon);
            // Both texts start empty, so a null item or a type the switch doesn't match gives a
            // blank title and description and leaves the icon untouched.
            String alertTextVal = "", alertDescVal = "";
            if (item != null) {
                // title, detail and icon depend on the event type
                switch (item.type) {
                    case LunarEclipse:
                        alertTextVal = "Lunar Eclipse";
                        alertDescVal = item.detail;
                        alertImg.setBackgroundResource(DrawableIds.lunarEclipseIcon);
                        break;
                    case MeteorShower:
                        alertTextVal = "Meteor Shower";
                        alertDescVal = item.detail;
                        alertImg.setBackgroundResource(DrawableIds.meteorShowerIcon);
                        break;
                    // A null or empty detail gives "Full Moon", a detail of "2X" gives "Extreme
                    // Super Moon", and any other non-empty detail, such as "2", gives "Super
                    // Moon".
                    case FullMoon:
                        // An empty detail is a plain full moon, as in Event.toDisplay; an "X" in the
                        // detail marks the extreme variant. The detail itself is not shown for this type.
                        alertTextVal = item.detail == null || item.detail.isEmpty() ? "Full Moon"
                                : item.detail.contains("X") ? "Extreme Super Moon" : "Super Moon";
                        alertDescVal = "";
                        alertImg.setBackgroundResource(DrawableIds.superMoonIcon);
                        break;
                }
            }
            alertText.setText(alertTextVal);
            alertDesc.setText(alertDescVal);
            return v;
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        // Throws NullPointerException when the failure happened and there was no view to reuse.
        Objects.requireNonNull(convertView);
        return convertView;
    }
}
