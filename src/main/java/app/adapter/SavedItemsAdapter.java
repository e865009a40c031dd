/*
 * Shows saved locations in a ListView. getView inflates a row only when no recycled one is
 * offered, and the SavedItemHolder created for that row stores itself as the row's tag, so later
 * reuses fetch it back instead of looking up views again. Binding writes the location's name,
 * prefixed with "GPS:" for GPS locations, and its latitude and longitude formatted to five
 * decimals.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.event.MyLocation;
import app.ui.LayoutIds;
import app.ui.ViewIds;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class SavedItemsAdapter extends ArrayAdapter<MyLocation> {
    private final LayoutInflater inflater;

    public SavedItemsAdapter(Context context, ArrayList<MyLocation> items) {
        // Resource 0 is passed because getView always inflates its own layout, so ArrayAdapter's
        // default view creation is never used.
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while inflating or binding is logged and swallowed, and convertView is
        // returned as it then stands.
        try {
            SavedItemHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.SAVED_ITEM, parent, false);
                holder = new SavedItemHolder(convertView);
            } else {
                holder = (SavedItemHolder) convertView.getTag();
            }
            holder.bind(position);
        } catch (Exception e) {
            Log.e("SavedItemsAdapter", "error", e);
        }
        return convertView;
    }

    private class SavedItemHolder  {
        private final TextView nameView;
        private final TextView coordsView;

        public SavedItemHolder(View view) {
            this.nameView = view.findViewById(ViewIds.resId244);
            this.coordsView = view.findViewById(ViewIds.resId88);
            view.setTag(this);
        }

        public void bind(int position) {
            MyLocation item = getItem(position);
            if (item != null) {
                if (item.isLocationGps()) {
                    String displayName = "GPS:" + item.getModifiedName();
                    nameView.setText(displayName);
                } else {
                    nameView.setText(item.getModifiedName());
                }
                LatLng coords = new LatLng(item.getLatitude(), item.getLongitude());
                coordsView.setText(formatCoordinates(coords));
            }
        }

    }

    private String formatCoordinates(LatLng coords) {
        double lat = coords.latitude;
        double lng = coords.longitude;
        // For latitude 51.5 and longitude -0.12 this gives "@51.50000--0.12000", with the minus
        // sign following the separating hyphen.
        return "@" + String.format( "%.5f-%.5f", lat, lng);
    }
}
