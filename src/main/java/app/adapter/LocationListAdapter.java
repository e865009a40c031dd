/*
 * Lists saved MyLocation entries and picks one of four row layouts from two facts: whether the
 * entry is GPS-based and whether its id equals selectedId. Each bind sets the title, with a "GPS:"
 * prefix for GPS entries, and attaches new delete, edit and select listeners. Those listeners call
 * the static onDeleteClick, onEditClick and onSelectClick, which forward to the
 * LocationActionCallbacks supplied at construction. Delete reports the MyLocation bound when its
 * listener was made. Edit and select report the holder's binding adapter position at the moment of
 * the click.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.event.MyLocation;
import app.ui.LayoutIds;
import app.ui.ViewIds;

import java.util.ArrayList;

public class LocationListAdapter extends RecyclerView.Adapter {

    /**
     * Receives every row action; set once in the constructor.
     */
    private final LocationActionCallbacks callbacks;

    private final ArrayList items;
    /**
     * Compared with each item's getLocId to choose the selected layouts; because it is final,
     * showing a different selection needs a new adapter.
     */
    private final int selectedId;


    public LocationListAdapter(ArrayList items, int selectedId, LocationActionCallbacks callbacks) {
        this.items = items;
        this.selectedId = selectedId;
        this.callbacks = callbacks;
    }

    /**
     * Select and edit get a position, while delete gets the item itself.
     */
    public interface LocationActionCallbacks {
        void onSelected(int position);
        void onDelete(MyLocation item);
        void onEdit(int position);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The codes come from getItemViewType: 0 is GPS, 1 is GPS and selected, 2 is another
        // selected entry, and any other value gets the plain layout.
        if (viewType == 0) {
            return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.locationItemGps, parent, false));
        } else if (viewType == 1) {
            return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.locationItemGpsSelected, parent, false));
        } else if (viewType == 2) {
            return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.locationItemSelected, parent, false));
        } else {
            return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.locationItem, parent, false));
        }

    }

    public static void onSelectClick(LocationListAdapter adapter, LocationViewHolder holder, View view) {
        adapter.notifySelect(holder, view);
    }

    public static void onEditClick(LocationListAdapter adapter, LocationViewHolder holder, View view) {
        adapter.notifyEdit(holder, view);
    }

    public static void onDeleteClick(LocationListAdapter adapter, MyLocation item, View view) {
        adapter.notifyDelete(item, view);
    }
    private void notifyDelete(MyLocation item, View view) {
        callbacks.onDelete(item);
    }

    private void notifyEdit(LocationViewHolder holder, View view) {
        // The position is read at click time, so it follows moves in the list; RecyclerView
        // reports NO_POSITION (-1) for a holder that is no longer bound.
        callbacks.onEdit(holder.getBindingAdapterPosition());
    }

    private void notifySelect(LocationViewHolder holder, View view) {
        callbacks.onSelected(holder.getBindingAdapterPosition());
    }


    public void bindItem(@NonNull LocationViewHolder holder, int position) {
        // Uses the holder's binding adapter position rather than the position argument to fetch
        // the entry.
        final MyLocation item = (MyLocation) items.get(holder.getBindingAdapterPosition());


        if (item.isLocationGps()) {
            // A GPS entry whose modified name is "Home" shows as "GPS:Home", with no space after
            // the colon.
            String name = "GPS:" + item.getModifiedName();
            LocationViewHolder.getTitle(holder).setText(name);
        } else {
            LocationViewHolder.getTitle(holder).setText(item.getModifiedName());
        }


        // The delete listener captures the item itself, so it reports that entry even if positions
        // shift before the click.
        LocationViewHolder.getDeleteButton(holder).setOnClickListener(new LocationDeleteClickListener(this, item));

        // The edit and select listeners capture the holder and turn it into a position only when
        // clicked.
        LocationViewHolder.getEditButton(holder).setOnClickListener(new LocationEditClickListener(this, holder));

        LocationViewHolder.getSelectButton(holder).setOnClickListener(new LocationSelectClickListener(this, holder));

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // With selectedId 5: a GPS entry with id 5 gives 1, a GPS entry with id 3 gives 0, a
        // non-GPS entry with id 5 gives 2, and a non-GPS entry with id 3 gives 3.
        if (((MyLocation) items.get(position)).isLocationGps()) {
            if (((MyLocation) items.get(position)).getLocId() == selectedId) {
                return 1;
            }
            return 0;
        } else if (((MyLocation) items.get(position)).getLocId() == selectedId) {
            return 2;
        } else {
            return 3;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LocationViewHolder) holder, position);
    }


    /**
     * Caches the title and the three action views for one row; the delete control is a
     * LinearLayout, while select and edit are ImageViews.
     */
    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final LinearLayout deleteButton;
        private final ImageView selectButton;
        private final ImageView editButton;


        public LocationViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(ViewIds.itemTitle);
            deleteButton = itemView.findViewById(ViewIds.deleteLocation);
            selectButton = itemView.findViewById(ViewIds.selectLocation);
            editButton = itemView.findViewById(ViewIds.editLocation);

        }

        static ImageView getEditButton(LocationViewHolder holder) {
            return holder.editButton;
        }

        static LinearLayout getDeleteButton(LocationViewHolder holder) {
            return holder.deleteButton;
        }

        static ImageView getSelectButton(LocationViewHolder holder) {
            return holder.selectButton;
        }

        static TextView getTitle(LocationViewHolder holder) {
            return holder.title;
        }

    }


}
