/*
 * Shows SatellitePass items as rows with a start time, a duration line and two buttons: one adds
 * the pass to the device calendar, the other shares it as text. The list starts as null and is
 * supplied through setPasses, which refreshes the whole view; until then getItemCount reports
 * zero. Each bind attaches new IssPassCalendarClickListener and IssPassShareClickListener objects
 * that hold this adapter and the pass. Their clicks come back through the static onCalendarClick
 * and onShareClick to the private addToCalendar and share methods, which launch intents from the
 * stored activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.iss.SatellitePass;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ViewIds;

import java.util.List;

public class IssPassAdapter extends RecyclerView.Adapter {

    /**
     * Starts the calendar and share intents and supplies the share footer string.
     */
    private final Activity activity;

    /**
     * Null until setPasses runs, so getItemCount and bindItem both depend on that call having
     * happened first.
     */
    private List passes;


    public IssPassAdapter(Activity activity) {
        this.activity = activity;
    }


    @NonNull
    @Override
    public IssPassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IssPassViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issPassItem, parent, false));
    }

    public void setPasses(List passes) {
        this.passes = passes;

        // The whole list is replaced, so every row is redrawn rather than reporting single-item
        // changes.
        notifyDataSetChanged();
    }

    public void bindItem(@NonNull IssPassViewHolder holder, int position) {
        // The pass given to both click listeners comes from the holder's binding adapter position.
        final SatellitePass pass = (SatellitePass) passes.get(holder.getBindingAdapterPosition());

        // The title and duration text read the list at the position argument.
        IssPassViewHolder.getTitle(holder).setText(((SatellitePass) passes.get(position)).getStartText());
        final String durationText = "Duration: " + ((SatellitePass) passes.get(position)).getDurationText();
        IssPassViewHolder.getDuration(holder).setText(durationText);

        // New listeners are attached on every bind, so a recycled row acts on the pass it
        // currently shows.
        IssPassViewHolder.getCalendarButton(holder).setOnClickListener(new IssPassCalendarClickListener(this, pass));

        IssPassViewHolder.getShareButton(holder).setOnClickListener(new IssPassShareClickListener(this, pass));
    }


    @Override
    public int getItemCount() {
        // Guards the null list before the first setPasses call.
        if (passes == null)
            return 0;
        return passes.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The first row gets type 0 and every other row type 1; onCreateViewHolder inflates the
        // same layout for both.
        if (position == 0)
            return 0;

        return 1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((IssPassViewHolder) holder, position);
    }

    /**
     * Static entry points called by the listener classes, which pass the adapter they captured.
     */
    public static void onCalendarClick(IssPassAdapter adapter, SatellitePass pass, View view) {
        adapter.addToCalendar(pass, view);
    }


    public static void onShareClick(IssPassAdapter adapter, SatellitePass pass, View view) {
        adapter.share(pass, view);
    }

    private void addToCalendar(SatellitePass pass, View view) {
        // Builds an insert intent for calendar events with begin and end times in epoch
        // milliseconds from the pass dates, the pass name as location and inside the description,
        // and availability marked busy.
        final Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, pass.getStartDate().getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, pass.getEndDate().getTime())
                .putExtra(CalendarContract.Events.TITLE, "ISS Tracker")
                .putExtra(CalendarContract.Events.DESCRIPTION, "ISS will be visible here in " + pass.getName() + ". Check it out!")
                .putExtra(CalendarContract.Events.EVENT_LOCATION, pass.getName())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        activity.startActivity(intent);
    }

    private void share(SatellitePass pass, View view) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The message is a greeting, then the pass name and start text, then the footer string
        // from resources, separated by blank lines.
        share.putExtra(Intent.EXTRA_TEXT, "Hey there!\n\nThe ISS will be visible in " + pass.getName() + " on " + pass.getStartText() + ".\n\n" + activity.getString(StringRes.shareFooter));
        // The plain-text MIME type lets any share target that accepts text receive the message.
        share.setType("text/plain");
        activity.startActivity(share);
    }


    /**
     * Looks up the four row views once per inflated row so that binds don't search the view tree
     * again.
     */
    public static class IssPassViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView duration;
        private final ImageView calendarButton;
        private final ImageView shareButton;

        public IssPassViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(ViewIds.passTime);
            duration = itemView.findViewById(ViewIds.passDuration);
            calendarButton = itemView.findViewById(ViewIds.addToCalendar);
            shareButton = itemView.findViewById(ViewIds.sharePass);

        }

        static ImageView getCalendarButton(IssPassViewHolder holder) {
            return holder.calendarButton;
        }

        static TextView getTitle(IssPassViewHolder holder) {
            return holder.title;
        }

        static TextView getDuration(IssPassViewHolder holder) {
            return holder.duration;
        }

        static ImageView getShareButton(IssPassViewHolder holder) {
            return holder.shareButton;
        }

    }


}
