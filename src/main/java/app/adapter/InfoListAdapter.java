/*
 * Shows a list of people as RecyclerView rows. onCreateViewHolder inflates the row layout into an
 * ItemHolder that looks up its child views once, and onBindViewHolder hands that holder to
 * bindItem. bindItem fills in the name, image, launch time, days in space and up to three link
 * buttons from the PeopleLocal at that position. Each visible link button gets a listener holding
 * the adapter and that row's item; a click goes through a static open…Link method to a private
 * open…Page method, which starts the Info activity with the chosen link under "url" and the
 * person's name under "astro". All launch times are formatted against one start time taken when
 * the adapter is built.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.PeopleLocal;
import app.preferences.TimeFormatter;
import app.ui.LayoutIds;
import app.ui.DrawableIds;
import app.ui.ViewIds;

import com.pa.nightskyapps.helper.GlideImageLoader;
import com.pa.nightskyapps.isstracker1.Info;

import java.util.Date;
import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * Raw list whose elements bindItem casts to PeopleLocal; it may be null, which getItemCount
     * reports as zero rows.
     */
    private final List items;
    private final GlideImageLoader helper;
    /**
     * Taken once at construction, so every row's launch text is measured from the same moment,
     * however late it is bound or rebound while scrolling.
     */
    private final Long startTime = new Date().getTime();

    public InfoListAdapter(final Activity activity, final List items) {
        this.activity = activity;
        this.items = items;
        // One loader serves all rows, and every row uses the same placeholder and error drawables.
        this.helper = new GlideImageLoader(DrawableIds.imagePlaceholder, DrawableIds.imageError);
    }
    /**
     * A null element returns before any view is touched, so the holder keeps whatever it last
     * showed.
     */
    public void bindItem(final ItemHolder holder, final int i) {
        final PeopleLocal item = (PeopleLocal)items.get(i);
        if (item == null) {
            return;
        }
        // Every field is set, a null one as empty, so a recycled holder keeps nothing of the
        // previous row. A null image still goes to the loader, which then drops the previous
        // row's image and shows the error drawable and the placeholder text.
        helper.loadWithPlaceholder(activity, item.getImage(), holder.flagView, holder.placeholderView);
        holder.nameView.setText(item.getName());
        holder.countryView.setText(item.getCountry());
        holder.positionView.setText(item.getPosition());
        if (item.getSpacecraft() != null) {
            final String spacecraft = "Spacecraft: " + item.getSpacecraft();
            holder.spacecraftView.setText(spacecraft);
        }
        else {
            holder.spacecraftView.setText("");
        }
        if (item.getLaunched() != null) {
            // Scaling by 1000 brings the value into the milliseconds of startTime; the long
            // literal makes the product a long, so a value such as 1,600,000,000 becomes
            // 1,600,000,000,000 without wrapping.
            final long delta = 1000L * item.getLaunched();
            holder.launchedView.setText(TimeFormatter.format(delta, startTime));
        }
        else {
            holder.launchedView.setText("");
        }
        // Only a positive count is shown; null, zero or a negative count hides the line entirely.
        if (item.getDaysInSpace() != null && item.getDaysInSpace() > 0) {
            final String days = "Days in Space: " + item.getDaysInSpace() + " and counting";
            holder.daysView.setText(days);
            // The view is made visible again because a recycled holder may still be hidden from an
            // earlier row.
            holder.daysView.setVisibility(View.VISIBLE);
        }
        else {
            holder.daysView.setVisibility(View.GONE);
        }
        // A missing link hides its button like an empty one.
        if(item.getUrl() != null && !item.getUrl().isEmpty()) {
            holder.firstLinkButton.setVisibility(View.VISIBLE);
            // A fresh listener per bind captures this row's item, so a reused button never opens
            // the link of the row it showed before.
            holder.firstLinkButton.setOnClickListener(  new WebLinkClickListener(this, item));
        }
        else {
            holder.firstLinkButton.setVisibility(View.GONE);
        }
        if (item.getTwitter() != null && !item.getTwitter().isEmpty()) {
            holder.secondLinkButton.setVisibility(View.VISIBLE);
            holder.secondLinkButton.setOnClickListener(  new TwitterLinkClickListener(this, item));
        }
        else {
            holder.secondLinkButton.setVisibility(View.GONE);
        }
        if (item.getInstagram() != null && !item.getInstagram().isEmpty()) {
            holder.thirdLinkButton.setVisibility(View.VISIBLE);
            holder.thirdLinkButton.setOnClickListener(   new InstagramLinkClickListener(this, item));
        }
        else {
            holder.thirdLinkButton.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        if(items == null) {
            return 0;
        }
        return items.size();
    }


    @Override
    public InfoListAdapter.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params are resolved.
        return new InfoListAdapter.ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.INFO_ITEM, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemHolder instances.
        bindItem((InfoListAdapter.ItemHolder) holder, position);
    }

    /**
     * Keeps the row's child views, found once at creation, so rebinding a recycled row needs no
     * further lookups.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView placeholderView;

        private final TextView nameView;

        private final TextView countryView;

        private final TextView positionView;

        private final TextView spacecraftView;

        private final TextView launchedView;

        private final TextView daysView;

        private final ImageView flagView;

        private final ImageView firstLinkButton;

        private final ImageView secondLinkButton;

        private final ImageView thirdLinkButton;

        public ItemHolder(final View view) {
            super(view);
            this.placeholderView = view.findViewById(ViewIds.resId208);
            this.nameView = view.findViewById(ViewIds.resId159);
            this.countryView = view.findViewById(ViewIds.resId316);
            this.positionView = view.findViewById(ViewIds.resId264);
            this.spacecraftView = view.findViewById(ViewIds.resId97);
            this.launchedView = view.findViewById(ViewIds.resId353);
            this.daysView = view.findViewById(ViewIds.resId296);
            this.flagView = view.findViewById(ViewIds.resId185);
            this.firstLinkButton = view.findViewById(ViewIds.resId105);
            this.secondLinkButton = view.findViewById(ViewIds.resId279);
            this.thirdLinkButton = view.findViewById(ViewIds.resId227);
        }
    }


    /**
     * Holds the adapter and item of the row it was made for and, on click, routes them through
     * openWebLink.
     */
    private static class WebLinkClickListener implements View.OnClickListener {

        private final InfoListAdapter adapter;

        private final PeopleLocal item;

        WebLinkClickListener(final InfoListAdapter adapter, final PeopleLocal item) {
            this.adapter = adapter;
            this.item = item;
        }
        @Override
        public void onClick(View view) {
            openWebLink(adapter, item, view);
        }
    }

    private static class TwitterLinkClickListener implements View.OnClickListener {

        private final InfoListAdapter adapter;

        private final PeopleLocal item;

        TwitterLinkClickListener(final InfoListAdapter adapter, final PeopleLocal item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            openTwitterLink(adapter, item, view);
        }
    }

    private static class InstagramLinkClickListener implements View.OnClickListener {

        private final InfoListAdapter adapter;

        private final PeopleLocal item;

        InstagramLinkClickListener(final InfoListAdapter adapter, final PeopleLocal item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            openInstagramLink(adapter, item, view);
        }
    }

    /**
     * Routes to the Twitter target; it is called from TwitterLinkClickListener.
     */
    public static void openTwitterLink(final InfoListAdapter adapter, final PeopleLocal item, final View view) {
        adapter.openTwitterPage(item, view);
    }
    /**
     * Routes to the Instagram target; it is called from InstagramLinkClickListener.
     */
    public static void openInstagramLink(final InfoListAdapter adapter, final PeopleLocal item, final View view) {
        adapter.openInstagramPage(item, view);
    }
    /**
     * Routes to the web target; it is called from WebLinkClickListener.
     */
    public static void openWebLink(final InfoListAdapter adapter, final PeopleLocal item, final View view) {
        adapter.openWebPage(item, view);
    }

    /**
     * All three open…Page methods start Info the same way and differ only in which of the item's
     * fields is passed as "url"; the clicked view is not used.
     */
    private void openInstagramPage(final PeopleLocal item, final View view) {
        this.activity.startActivity(new Intent(this.activity, Info.class).putExtra("url", item.getInstagram()).putExtra("astro", item.getName()));
    }

    private void openTwitterPage(final PeopleLocal item, final View view) {
        this.activity.startActivity(new Intent(this.activity, Info.class).putExtra("url", item.getTwitter()).putExtra("astro", item.getName()));    }

    private void openWebPage(final PeopleLocal item, final View view) {
        this.activity.startActivity(new Intent(this.activity, Info.class).putExtra("url", item.getUrl()).putExtra("astro", item.getName()));
    }

}
