/*
 * Shows a month calendar with the days that have sky events marked, and lists the events of the
 * selected day below it. onCreate picks the starting day from a "date" extra in dateFormat or uses
 * today. It fills the static eventsByDate cache on first use, marks every key of that map on the
 * calendar and fills the list through showEventsForDay. Tapping a day reloads the list through
 * showEventsForDay, and tapping a row opens an ErrorDialogFragment for that event. An "event"
 * extra opens the same dialog at once on a fresh start.
 */
package com.pa.nightskyapps;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.adapter.MoonEventArrayAdapter;
import app.aurora.ErrorDialogFragment;
import decorators.TodayDecorator;
import decorators.DefaultDecorator;
import decorators.EventDecorator;
import decorators.SelectedDayDecorator;
import app.event.Event;
import app.ui.CalendarDialogDismissRelay;
import app.ui.ColorIds;
import app.ui.CalendarAlertDismissRelay;
import app.ui.LayoutIds;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

import com.pa.nightskyapps.helper.SkyUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CalenderEventsActivity extends ThemedActivity implements
        OnDateSelectedListener, AdapterView.OnItemClickListener {

    /**
     * One format parses the "date" extra, reads the eventsByDate keys and builds the lookup keys,
     * so every key must be written in it. With an English default locale, 5 March 2024 becomes
     * "05-Mar-24".
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd-MMM-yy");
    static final String TAG = CalenderEventsActivity.class.getSimpleName();
    private final SelectedDayDecorator dateSelector = new SelectedDayDecorator();
    /**
     * Maps a date string in dateFormat to the list of events on that day. Because it is static it
     * outlives the activity, so recreating the screen does not load it again.
     */
    private static Map eventsByDate;
    private ArrayList eventsForDay;

    static {
        CalenderEventsActivity.eventsByDate = new HashMap();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_events_calender);
        setupToolbar(findViewById(ViewIds.toolbar));

        final MaterialCalendarView calendar = this
                .findViewById(ViewIds.calendarView);

        // If registering the listener throws, the error is only logged and setup goes on, but
        // tapping a day then no longer refreshes the list.
        try {
            Log.i(TAG, toString());
            calendar.setOnDateChangedListener(this);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        calendar.setShowOtherDates(7);
        final Calendar currentCal = Calendar.getInstance();
        if (getIntent().getStringExtra("date") != null) {
            final Date date = SkyUtils.parseDate(
                    getIntent().getStringExtra("date"),
                    CalenderEventsActivity.dateFormat);
            calendar.setSelectedDate(date);
        } else {
            calendar.setSelectedDate(currentCal.getTime());
        }
        // Calendar months count from zero, so the selectable range runs from 1 January 2016 to 31
        // December 2049, keeping the current time of day.
        final Calendar minimumCal = Calendar.getInstance();
        minimumCal.set(2016, 0, 1);
        final Calendar maximumCal = Calendar.getInstance();
        maximumCal.set(2049, 11, 31);
        calendar.state().edit().setMinimumDate(minimumCal.getTime())
                .setMaximumDate(maximumCal.getTime()).commit();
        // dateSelector is kept in a field because onDateSelected moves it to each newly tapped
        // day.
        calendar.addDecorators(new TodayDecorator(this), new DefaultDecorator(), dateSelector);
        final ListView moonEvents = this.findViewById(ViewIds.moon_events_list_view);
        moonEvents.setOnItemClickListener(this);
        // If the load returns an empty map, the map stays empty and the load is tried again on the
        // next onCreate.
        if (CalenderEventsActivity.eventsByDate.isEmpty()) {
            CalenderEventsActivity.eventsByDate = SkyUtils.loadSkyEvents(
                    this, CalenderEventsActivity.dateFormat);
            Log.i(CalenderEventsActivity.TAG,
                    Integer.toString(CalenderEventsActivity.eventsByDate
                            .size()));
        }
        // Each key is parsed back with dateFormat and turned into a CalendarDay, which gives
        // EventDecorator its list of days to mark.
        final ArrayList<CalendarDay> lstList = new ArrayList();
        final Set<String> calDates = CalenderEventsActivity.eventsByDate.keySet();
        for (final String string : calDates) {
            final Date date2 = SkyUtils.parseDate(string,
                    CalenderEventsActivity.dateFormat);
            final CalendarDay calendarDay = SkyUtils
                    .toCalendarDay(date2);
            lstList.add(calendarDay);
        }
        final EventDecorator eventDecorator = new EventDecorator(ContextCompat.getColor(this,
                ColorIds.event_color), lstList);
        calendar.addDecorator(eventDecorator);
        showEventsForDay(calendar.getSelectedDate());
        // A recreated activity keeps its restored dialog, which only needs its listener back.
        if (savedInstanceState == null && getIntent().getSerializableExtra("event") != null) {
            final Event event = (Event) getIntent().getSerializableExtra("event");
            final ArrayList<Event> events = new ArrayList<>();
            // The fields are changed on the object that clone() returns, not on the event passed
            // in. A null event leaves the list empty, so no dialog opens.
            if (event != null) {
                final Event eventNew = (Event) event.clone();
                eventNew.notify = false;
                eventNew.remainingDays = "";
                events.add(eventNew);
            }
            final FragmentManager fm = getSupportFragmentManager();
            // The list holds at most one event, so a single dialog is shown under the tag
            // fragment_alert; the else branch below finds it by that tag after recreation.
            for (final Event eventToSend : events) {
                final ErrorDialogFragment alertDialog = ErrorDialogFragment
                        .newInstance(eventToSend);
                alertDialog.setCancelable(true);
                alertDialog.show(fm, "fragment_alert");
                alertDialog.setListener(new CalendarDialogDismissRelay());
            }
        } else if (getSupportFragmentManager().findFragmentByTag("fragment_alert") != null) {
            ((ErrorDialogFragment) getSupportFragmentManager().findFragmentByTag("fragment_alert"))
                    .setListener(new CalendarDialogDismissRelay());
        }
    }

    @Override
    public void onDateSelected(final MaterialCalendarView widget,
                               final CalendarDay date, final boolean selected) {
        // The decorators run again after the selection decorator moves, so the new day is drawn as
        // selected before the list is reloaded.
        dateSelector.setDate(date.getDate());
        widget.invalidateDecorators();
        showEventsForDay(date);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState,
                                    final PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onItemClick(final AdapterView av, final View v, final int pos,
                            final long l) {
        Log.i(CalenderEventsActivity.TAG, "show dialog window");
        // pos indexes eventsForDay, the same list that showEventsForDay added to the adapter in
        // order, so the tapped row and the event match; as in onCreate, only the clone is changed.
        final Event event = (Event) eventsForDay.get(pos);
        final ArrayList<Event> events = new ArrayList<>();
        final Event eventNew = (Event) event.clone();
        eventNew.notify = false;
        eventNew.remainingDays = "";
        events.add(eventNew);
        final FragmentManager fm = getSupportFragmentManager();
        for (final Event eventToSend : events) {
            final ErrorDialogFragment alertDialog = ErrorDialogFragment
                    .newInstance(eventToSend);
            alertDialog.setCancelable(true);
            alertDialog.show(fm, "fragment_alert");
            alertDialog.setListener(new CalendarAlertDismissRelay());
        }
    }

    /**
     * Builds a fresh adapter on each call. eventsForDay becomes the day's list from the map, or an
     * empty list when the day has no key. It is the map's own list object, so changing it changes
     * the cache; a key that maps to null leaves it null and the list empty.
     */
    private void showEventsForDay(final CalendarDay date) {
        final ArrayAdapter<Event> eventAdapter = new MoonEventArrayAdapter(this,
                LayoutIds.moon_event_item);
        final ListView eventList = this
                .findViewById(ViewIds.moon_events_list_view);
        eventList.setAdapter(eventAdapter);
        eventsForDay = new ArrayList();
        final String dateText = CalenderEventsActivity.dateFormat.format(date.getDate());
        if (CalenderEventsActivity.eventsByDate.containsKey(dateText)) {
            eventsForDay = (ArrayList) CalenderEventsActivity.eventsByDate
                    .get(dateText);
        }
        if (eventsForDay != null) {
            eventAdapter
                    .addAll(eventsForDay);
        }
    }

    private static void logAlertFragmentDismissed() {
        Log.i(CalenderEventsActivity.TAG, "alert fragment dismissed");
    }

    private static void logAlertFragmentDismissedAgain() {
        Log.i(CalenderEventsActivity.TAG, "alert fragment dismissed");
    }

    /**
     * Public entry points for a dismissed dialog; both write the same message under TAG.
     */
    public static void onAlertFragmentDismissed() {
        
        logAlertFragmentDismissed();
    }
    public static void onAlertFragmentDismissedFromDialog(){
        logAlertFragmentDismissedAgain();
    }
}
