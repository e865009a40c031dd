/*
 * Binds a list of items, each cast to AuroraV2ImageLocal, into RecyclerView rows that show the
 * item's name and load the image at its link through a GlideImageLoader. Holders are all built
 * from one row layout, and onBindViewHolder hands each one to bindItem. The refTime given at
 * construction is passed as the signature of every image load, so all rows of one adapter share
 * it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.event.AuroraV2ImageLocal;
import app.ui.LayoutIds;
import app.ui.DrawableIds;
import app.ui.ViewIds;

import com.pa.nightskyapps.helper.GlideImageLoader;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter {

    /**
     * Held as given rather than copied, so getItemCount reads the caller's list size on each call
     * and any change to it appears once the adapter is notified.
     */
    private final List items;
    private final GlideImageLoader imageLoader;
    /**
     * Final, so the same value is used for every row for the adapter's whole life.
     */
    private final long refTime;


    public EventListAdapter(List items, long refTime) {
        this.items = items;
        this.refTime = refTime;
        // One loader per adapter, reused by every bind, set up with the placeholder and fallback
        // drawables.
        imageLoader = new GlideImageLoader(DrawableIds.imagePlaceholder, DrawableIds.imageFallback);
    }


    @NonNull
    @Override
    public EventListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventListViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.eventListItem, parent, false));
    }


    public void bindItem(@NonNull EventListViewHolder holder, int position) {
        // Reads the item at the holder's binding adapter position rather than the position
        // argument; an element that is not an AuroraV2ImageLocal makes the cast throw
        // ClassCastException.
        final AuroraV2ImageLocal item = (AuroraV2ImageLocal) items.get(holder.getBindingAdapterPosition());


        EventListViewHolder.getTitle(holder).setText(item.getName());
        // The icon view's own context is used for the load, and refTime goes in as the signature.
        imageLoader.loadWithSignature(EventListViewHolder.getIcon(holder).getContext(), item.getLink(), EventListViewHolder.getIcon(holder), refTime);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((EventListViewHolder) holder, position);
    }


    public static class EventListViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView icon;


        public EventListViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(ViewIds.itemTitle);
            icon = itemView.findViewById(ViewIds.itemImage);

        }


        static ImageView getIcon(EventListViewHolder holder) {
            return holder.icon;
        }


        static TextView getTitle(EventListViewHolder holder) {
            return holder.title;
        }

    }

}
