/*
 * Shows a month calendar of sky events, with the selected day's events listed below it; tapping an
 * event opens it in a dialog. Events are loaded once into the static eventsByDate map, keyed by
 * dates formatted with DATE_FORMAT, and each key is parsed back to mark its day on the calendar.
 * Selecting a day updates the selected-day decorator and rebuilds the list from the map, and
 * onItemClick reads the same dayEvents list by position. A "date" extra preselects a day, and an
 * "event" extra opens its dialog on start.
 */
package com.pa.lightpollutionmap;

import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import app.adapter.MoonEventArrayAdapter;
import app.aurora.ErrorDialogFragment;
import app.event.Event;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.manager.AdsManager;
import decorators.TodayDecorator;
import decorators.DefaultDecorator;
import decorators.EventDecorator;
import decorators.SelectedDayDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalenderEventsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, OnDateSelectedListener {

    static final String TAG = CalenderEventsActivity.class.getSimpleName();

    MaterialCalendarView calendarView;
    /**
     * Map keys and lookups both go through this one format (day, abbreviated month, two-digit
     * year), so a day is found only if its formatted text matches exactly. The month text follows
     * the default locale.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yy");

    private ListView eventList;
    private ArrayAdapter adapter;
    /**
     * Static, so it outlives the activity within the process and later visits skip loading; it is
     * filled only while it is empty.
     */
    private static Map<String, ArrayList<Event>> eventsByDate = new HashMap<>();
    /**
     * The list the adapter shows; onItemClick indexes it with the tapped position.
     */
    private ArrayList<Event> dayEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_events);

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);

        //>>>>>>>>>> Ads <<<<<<<<<<<
        settings = AdsManager.getInstance();
        setupAds();
        updateAdVisibility();

        try {
            Log.i(TAG, this.toString());
            // A failure to attach the listener is only logged; the calendar still shows, but
            // tapping a day would not update the list.
            calendarView.setOnDateChangedListener(this);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);

        Calendar instance = Calendar.getInstance();

        // A "date" extra must be in DATE_FORMAT to preselect that day; without the extra, today is
        // selected.
        if (this.getIntent().getStringExtra("date") != null) {
            calendarView.setSelectedDate(SkyUtils.parseDate(getIntent().getStringExtra("date"), DATE_FORMAT));
        } else {
            calendarView.setSelectedDate(instance.getTime());
        }

        // Calendar.set changes only the date fields, so both bounds keep the current time of day;
        // the range is committed in one state edit.
        Calendar minDate = Calendar.getInstance();
        minDate.set(2016, Calendar.JANUARY, 1);

        Calendar maxDate = Calendar.getInstance();
        maxDate.set(2049, Calendar.DECEMBER, 31);

        calendarView.state().edit()
                .setMinimumDate(minDate.getTime())
                .setMaximumDate(maxDate.getTime())
                .commit();

        // selectedDateDecorator is a field initialised with the object, so it exists here;
        // onDateSelected updates this same instance.
        calendarView.addDecorators(new TodayDecorator(this), new DefaultDecorator(), selectedDateDecorator);

        eventList = (ListView) findViewById(R.id.lst_calender_events);
        eventList.setOnItemClickListener(this);

        //load the events once and keep them for later visits
        if (eventsByDate.size() == 0) {
            eventsByDate = SkyUtils.loadSkyEvents(this, DATE_FORMAT);
            Log.i(TAG, Integer.toString(eventsByDate.keySet().size()));
        }

        // Each key is parsed back into a date so the event decorator can mark every day that has
        // events.
        ArrayList<CalendarDay> days = new ArrayList<>();

        for (String key : eventsByDate.keySet()) {
            days.add(SkyUtils.toCalendarDay(SkyUtils.parseDate(key, DATE_FORMAT)));
        }


        calendarView.addDecorator(new EventDecorator(ContextCompat.getColor(this, R.color.event_color), days));

        // Lists the events of the day selected above, either from the extra or today.
        showEventsForDay(calendarView.getSelectedDate());

        // An "event" extra opens its alert dialog straight away, as if tapped in the list. A
        // recreated activity keeps its restored dialog, which only needs its listener back.
        if (savedInstanceState == null && this.getIntent().getSerializableExtra("event") != null) {
            Event currentAlert = (Event) this.getIntent().getSerializableExtra("event");

            final ArrayList<Event> alerts = new ArrayList<>();

            // Cloned so resetting notify and remainingDays does not change the item stored in
            // eventsByDate.
            Event imageAlert = (Event) currentAlert.clone();

            imageAlert.notify = false;
            imageAlert.remainingDays = "";

            alerts.add(imageAlert);

            final FragmentManager fm = this.getSupportFragmentManager();

            // The list holds one alert, so one dialog is shown.
            for (Event alert : alerts) {
                ErrorDialogFragment dialogFragment = ErrorDialogFragment.newInstance(alert);

                dialogFragment.setCancelable(true);

                // The tag "fragment_alert" is what the restore branch below looks up.
                dialogFragment.show(fm, "fragment_alert");

                // The listener only logs the dismissal.
                dialogFragment.setListener(new ErrorDialogFragment.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        Log.i(TAG, "alert fragment dismissed");
                    }
                });
            }
        } else if (getSupportFragmentManager().findFragmentByTag("fragment_alert") != null) {
            ((ErrorDialogFragment) getSupportFragmentManager().findFragmentByTag("fragment_alert"))
                    .setListener(new ErrorDialogFragment.DismissCallback() {
                        @Override
                        public void onDismissed() {
                            Log.i(TAG, "alert fragment dismissed");
                        }
                    });
        }
    }


    //>>>>>>>>>> Ads <<<<<<<<<<<
    private AdsManager settings;
    private AdView adView;

    /**
     * Loads a banner request into adView; onCreate calls this before updateAdVisibility, which
     * uses adView.
     */
    private void setupAds(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // The banner is released with the screen.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Hides and pauses the banner when ads should not show, and otherwise shows and resumes it;
     * both views are null-checked.
     */
    private void updateAdVisibility(){
        Boolean hideAds = !settings.shouldShowAds();
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.ads_layout);

        if (hideAds) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.pause();
            }
        } else {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            }
            if (adView != null) {
                adView.resume();
            }
        }
    }


    /**
     * Declared after onCreate in the source but initialised with the object, so onCreate can
     * already add it as a decorator.
     */
    private final SelectedDayDecorator selectedDateDecorator = new SelectedDayDecorator();

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // The decorator keeps the date, and invalidateDecorators is called after it so the new selection is
        // drawn.
        selectedDateDecorator.setDate(date.getDate());

        widget.invalidateDecorators();
        // The list is rebuilt for the tapped day.
        showEventsForDay(date);
    }


    /**
     * Builds a fresh adapter on each call and fills it with the day's events; a day missing from
     * the map shows an empty list.
     */
    private void showEventsForDay(CalendarDay date) {

        adapter = new MoonEventArrayAdapter(this, R.layout.calendar_event_item_template);

        // Same list view as eventList; its adapter is replaced rather than cleared.
        ListView listView = (ListView) findViewById(R.id.lst_calender_events);
        listView.setAdapter(adapter);

        dayEvents = new ArrayList<>();

        // The date is formatted the same way the keys were made, so the lookup matches by text.
        if (eventsByDate.containsKey(DATE_FORMAT.format(date.getDate()))) {
            dayEvents = eventsByDate.get(DATE_FORMAT.format(date.getDate()));
        }

        adapter.addAll(dayEvents);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //show alert
        Log.i(TAG, "show dialog window");

        // position indexes dayEvents, which relies on the adapter showing dayEvents in the same
        // order.
        Event currentAlert = dayEvents.get(position);

        final ArrayList<Event> alerts = new ArrayList<>();

        // Copied and reset as in onCreate before it is shown.
        Event imageAlert = (Event) currentAlert.clone();

        imageAlert.notify = false;
        imageAlert.remainingDays = "";

        alerts.add(imageAlert);

        final FragmentManager fm = this.getSupportFragmentManager();

        for (Event alert : alerts) {
            ErrorDialogFragment dialogFragment = ErrorDialogFragment.newInstance(alert);

            dialogFragment.setCancelable(true);

            // Shown under the same tag, which a recreated activity uses to find it again.
            dialogFragment.show(fm, "fragment_alert");

            dialogFragment.setListener(new ErrorDialogFragment.DismissCallback() {
                @Override
                public void onDismissed() {
                    Log.i(TAG, "alert fragment dismissed");
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle b) {
        // Only forwards to the superclass; no state of its own is added.
        super.onSaveInstanceState(outState, b);
    }
}
