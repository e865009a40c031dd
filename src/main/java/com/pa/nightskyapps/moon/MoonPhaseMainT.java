/*
 * Runs the moon phase screen. It shows the phase, date, moonrise and moonset for a selected day,
 * shows the next new and full moon, and controls how the device location is obtained. onCreate
 * wires the views and listeners, draws the current day, then loads the last saved location on a
 * background executor. handleLocationCheck drives a LocationProvider that is created on first use,
 * whose LocationCallbackHandler calls back through the static invoke methods. selectedDate and
 * lastLocation are the state that refreshDisplay and updateMoonRiseSet read on each redraw.
 */
package com.pa.nightskyapps.moon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pa.nightskyapps.MapsActivityT;
import com.pa.nightskyapps.UpgradeNowActivityNew;
import com.pa.nightskyapps.helper.SunMoonCalculator;
import com.pa.nightskyapps.helper.ReverseGeocoder;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.roomdb.MyRoomDb;

import app.aurora2.ItemDao;
import app.event.MyLocation;
import app.location.LocationPermissionHelper;
import app.location.LocationProvider;
import app.moonphase.MoonPhaseUpgradeClickListener;
import app.moonphase.MoonPhaseCalendarClickListener;
import app.moonphase.MoonPhaseActivityResultCallback;
import app.moonphase.MoonPhaseLastLocationTask;
import app.moonphase.MoonPhaseDatePickClickListener;
import app.moonphase.MoonPhaseDateSetListener;
import app.moonphase.MoonPhaseLocationTask;
import app.moonphase.MoonPhaseMessageTask;
import app.moonphase.MoonPhaseLocationNameCallback;
import app.moonphase.MoonPhaseRefreshTask;
import app.moonphase.MoonPhaseLocationErrorTask;
import app.moonphase.MoonPhaseAppSettingsClickListener;
import app.moonphase.MoonPhaseStepBackClickListener;
import app.moonphase.MoonPhaseStepForwardClickListener;
import app.moonphase.MoonPhaseTodayClickListener;
import app.preferences.AppPrefs;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MoonPhaseMainT extends ThemedActivity {
    /**
     * Formats the full month name, day and year in the default locale; refreshDisplay upper-cases
     * the result.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy");

    private TextView permissionText;
    private TextView phaseText;
    private TextView todayButton;
    private TextView dateText;
    /**
     * Changed in place by stepping and picking a date, and replaced by a new Calendar when reset
     * to today.
     */
    private Calendar selectedDate;

    private Moon moonView;
    private Moon nextMoonView;
    private TextView firstMoonDate;
    private TextView secondMoonDate;
    private TextView firstMoonLabel;
    private TextView secondMoonLabel;
    private TextView extraText;
    private TextView detailText1;
    private TextView detailText2;
    private TextView detailText3;
    private TextView detailText4;
    private TextView locationPrompt;
    private ActivityResultLauncher permissionLauncher;
    private TextView moonriseText;
    private TextView moonsetText;
    private TextView locationErrorText;
    private TextView locationStatusText;

    /**
     * Created on the first handleLocationCheck call and reused afterwards, so every check shares
     * one provider and one callback handler.
     */
    private LocationProvider locationSettingsHelper;
    /**
     * Stays null until applyLocation runs; updateMoonRiseSet then computes with latitude and
     * longitude 0.
     */
    private Location lastLocation = null;

    /**
     * Must match the literal 123 that LocationCallbackHandler passes to startResolutionForResult,
     * or the resolution result is ignored here.
     */
    private final int locationRequestCode = 123;
    /**
     * When not empty, resetToToday shows this in place of the phase text.
     */
    private String locationName = "";

    private final String logTag = "MoonPhaseMain1";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the location settings resolution is handled; other request codes pass
        // through to super only.
        if (requestCode == locationRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(logTag, "User agreed to make required location settings changes.");
                hidePermissionView();
                // On acceptance the refresh task runs on the main thread 2000 ms later, not at
                // once.
                new Handler(Looper.getMainLooper()).postDelayed(new MoonPhaseRefreshTask(this), 2000);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(logTag, "User chose not to make required location settings changes.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.moonPhaseMain);

        Toolbar moonPhaseToolbar = findViewById(ViewIds.toolbar);
        setupToolbar(moonPhaseToolbar);

        moonView = findViewById(ViewIds.moonView);
        nextMoonView = findViewById(ViewIds.nextMoonView);

        Button moonCalendarButton = findViewById(ViewIds.moonCalendarButton);
        todayButton = findViewById(ViewIds.todayButton);
        TextView stepBackDayButton = findViewById(ViewIds.stepBackDayButton);
        TextView stepForwardDayButton = findViewById(ViewIds.stepForwardDayButton);
        phaseText = findViewById(ViewIds.phaseText);
        dateText = findViewById(ViewIds.dateText);
        permissionText = findViewById(ViewIds.permissionText);
        firstMoonDate = findViewById(ViewIds.firstMoonDate);
        secondMoonDate = findViewById(ViewIds.secondMoonDate);
        firstMoonLabel = findViewById(ViewIds.firstMoonLabel);
        secondMoonLabel = findViewById(ViewIds.secondMoonLabel);
        extraText = findViewById(ViewIds.extraText);
        detailText1 = findViewById(ViewIds.detailText1);
        detailText2 = findViewById(ViewIds.detailText2);
        detailText3 = findViewById(ViewIds.detailText3);
        detailText4 = findViewById(ViewIds.detailText4);
        locationPrompt = findViewById(ViewIds.locationPrompt);
        locationErrorText = findViewById(ViewIds.locationErrorText);
        locationStatusText = findViewById(ViewIds.locationStatusText);
        moonriseText = findViewById(ViewIds.moonriseText);
        moonsetText = findViewById(ViewIds.moonsetText);

        // AndroidX requires registerForActivityResult to be called before the activity is started,
        // which is why it happens in onCreate.
        registerPermissionLauncher();

        selectedDate = Calendar.getInstance();
        // The screen starts on today, so the button that returns to today is hidden.
        todayButton.setVisibility(View.INVISIBLE);
        todayButton.setOnClickListener(new MoonPhaseTodayClickListener(this));
        moonCalendarButton.setOnClickListener(new MoonPhaseCalendarClickListener(this));
        stepForwardDayButton.setOnClickListener(new MoonPhaseStepForwardClickListener(this));
        stepBackDayButton.setOnClickListener(new MoonPhaseStepBackClickListener(this));

        MoonPhaseDateSetListener dateSetListener = new MoonPhaseDateSetListener(this);
        dateText.setOnClickListener(new MoonPhaseDatePickClickListener(this, dateSetListener));
        // The first draw happens before any location is known, so moonrise and moonset are first
        // computed for latitude and longitude 0 and the status shows the location as unavailable.
        refreshDisplay();
        loadLastLocation();
    }

    /**
     * The moon view receives selectedDate before its phase string is read, so the phase text
     * matches the day set here.
     */
    private void refreshDisplay() {
        Log.d(logTag, "reinitialize:");
        moonView.setCalendar(selectedDate);
        phaseText.setText(moonView.getPhaseString());
        dateText.setText(dateFormat.format(selectedDate.getTime()).toUpperCase());
        // Forces the moon view to redraw with the new calendar.
        moonView.invalidate();
        updateMoonRiseSet();
    }

    /**
     * The database read runs on the Room executor, off the UI thread; MoonPhaseLastLocationTask
     * carries the result back.
     */
    private void loadLastLocation() {
        @NonNull ItemDao dao = MyRoomDb.getOrCreate(this).getMyLocationDao();

        MyRoomDb.Companion.getExecutor().execute(new MoonPhaseLastLocationTask(this, dao));
    }

    /**
     * Reuses the permission text as a button by replacing its click listener with a
     * MoonPhaseAppSettingsClickListener.
     */
    private void showPermissionButton() {
        showPermissionView();
        permissionText.setText(getResources().getString(StringRes.locationPermissionPrompt));
        permissionText.setOnClickListener(new MoonPhaseAppSettingsClickListener(this));
    }

    private void stepBackOneDay(View v) {
        // Calendar.add carries across boundaries: stepping back from the first day of a month
        // lands on the last day of the month before.
        selectedDate.add(Calendar.DATE, -1);
        refreshDisplay();
        if (isToday(selectedDate)) {
            todayButton.setVisibility(View.INVISIBLE);
        } else {
            todayButton.setVisibility(View.VISIBLE);

        }
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener dateSetListener, View v) {
        // Use the current date as the default date in the picker; the shown day stays until one
        // is picked
        Calendar today =  Calendar.getInstance();

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, dateSetListener, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH ));
        datePickerDialog.show();

    }

    /**
     * A level of 0 leads to the settings prompt; any other level picks which provider call
     * handleLocationCheck makes.
     */
    private void handlePermissionResult(Map<String, Boolean> result) {
        LocationPermissionHelper helper = new LocationPermissionHelper();
        int type = helper.resolvePermissionLevel(result);
        if (type != 0) {
            Log.i(logTag, "requestLocPermissionLauncherPermissionGranted: ");
            handleLocationCheck(type);
        } else {
            showPermissionButton();
        }
    }

    /**
     * If a permission level is now granted, the location check starts at once. Otherwise the
     * system details page for this app opens so the user can grant it.
     */
    private void openAppSettings(View v) {
        LocationPermissionHelper permissionHelper = new LocationPermissionHelper();
        int type = permissionHelper.checkPermission(this);
        if (type != 0) {
            handleLocationCheck(type);
            Log.i(logTag, "onCreateView:checkLocationPermissionFine");
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's package name points the settings intent at this
            // app's details page.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void hidePermissionView() {
        permissionText.setVisibility(View.GONE);
    }

    private void showPermissionView() {
        permissionText.setVisibility(View.VISIBLE);
    }

    private void updateMoonRiseSet() {
        Log.d(logTag, "updateMoonRiseSet:");
        try {
            SunMoonCalculator moonCalculator = new SunMoonCalculator();
            double currentLatitude = 0;
            if (lastLocation != null) currentLatitude = lastLocation.getLatitude();
            double currentLongitude = 0;
            if (lastLocation != null) currentLongitude = lastLocation.getLongitude();
            // Both coordinates must be nonzero. A location with latitude or longitude exactly 0 is
            // handled as if there were none and shows the unavailable status.
            if (currentLatitude != 0 && currentLongitude != 0) {
                lookupLocationName(lastLocation);
            } else {
                showLocationStatus(true, getResources().getString(StringRes.locationUnavailable));
            }
            Log.d(logTag, "updateMoonRiseSet:" + currentLatitude);
            Log.d(logTag, "updateMoonRiseSet:" + currentLongitude);
            // Rise and set are computed even without a location, using whatever coordinates remain
            // (0 when missing).
            SunMoonCalculator.SunMoonTimes moonRiseSet = moonCalculator.moonRiseAndSet(selectedDate, currentLatitude, currentLongitude);
            // A rise time of 0 means no moonrise was found for the day, shown as "-"; the set time
            // below follows the same rule.
            if (moonRiseSet.riseTime != 0L) {
                @SuppressLint({"LocalSuppress", "LocalSuppress"}) Calendar moonRiseCal = Calendar.getInstance();
                moonRiseCal.setTimeInMillis(moonRiseSet.riseTime);
                String moonRiseLabel = getResources().getString(StringRes.moonrise) + ":  " + formatTime(moonRiseCal);
                moonriseText.setText(moonRiseLabel);
            } else {
                moonriseText.setText("-");
            }
            if (moonRiseSet.setTime !=0L) {
                @SuppressLint({"LocalSuppress", "LocalSuppress"}) Calendar moonSetCal = Calendar.getInstance();
                moonSetCal.setTimeInMillis(moonRiseSet.setTime);
                String moonSetLabel = getResources().getString(StringRes.moonset) + ":   " + formatTime(moonSetCal);
                moonsetText.setText(moonSetLabel);
            } else {
                moonsetText.setText("-");
            }
        } catch (Exception e) {
            moonsetText.setText("-");
            moonriseText.setText("-");
        }
    }

    private void openUpgrade(View v) {
        Intent intent = new Intent(this, UpgradeNowActivityNew.class);
        this.startActivity(intent);
    }

    private void openMoonCalendar(View v) {
        try {
            Intent intent = new Intent(this, MoonCalendarActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(intent);
        } catch (Exception e) {
            Log.e("Moon_Error:", "Error:" + e.getLocalizedMessage());
        }
    }

    public String formatDate(long milliseconds) {
        try {
            @SuppressLint({"LocalSuppress", "LocalSuppress"}) Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getDefault();
            calendar.setTimeInMillis(milliseconds);
            // Adds the default zone's offset on top of the instant, giving the local wall time,
            // which is then formatted in UTC so the offset counts once.
            int zoneOffset = timeZone.getOffset(calendar.getTimeInMillis());
            // Example: in a zone at UTC+2, an instant at 23:00 UTC becomes 01:00 the next day once
            // shifted, and formatting that in UTC prints the next day, which is the local date.
            calendar.add(Calendar.MILLISECOND, zoneOffset);
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            Log.e(logTag, "getDateCurrentTimeZone:error" + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Walks forward from now one day at a time, using the phase string of nextMoonView, to find
     * the next new moon and the next full moon.
     */
    private void calculateNextMoon() {

        Calendar lc = Calendar.getInstance();
        nextMoonView.setCalendar(lc);
        boolean seenWaningCrescent = false;
        boolean seenWaxingGibbous = false;
        long nextFullMoon = 0;
        long nextNewMoon = 0;
        // At most 60 days are checked, about two lunar months.
        for (int i = 0; i < 60; i++) {
            if (nextMoonView.getPhaseString().equals("WANING CRESCENT")) {
                seenWaningCrescent = true;
            }
            if (nextMoonView.getPhaseString().equals("WAXING GIBBOUS")) {
                seenWaxingGibbous = true;
            }
            ;
            // A NEW MOON day counts only after a WANING CRESCENT day has been seen, so a new moon
            // already under way on the first day is skipped for the next one. Full moon works the
            // same way after WAXING GIBBOUS.
            if (seenWaningCrescent) {
                if (nextMoonView.getPhaseString().equals("NEW MOON")) {
                    // Only the first matching day is kept, because the phase name can repeat on
                    // the following days.
                    if (nextNewMoon == 0) {
                        nextNewMoon = lc.getTimeInMillis();
                    }
                }
            } ;
            if (seenWaxingGibbous) {
                if (nextMoonView.getPhaseString().equals("FULL MOON")) {
                    if (nextFullMoon == 0) {
                        nextFullMoon = lc.getTimeInMillis();
                    }
                }
            } ;
            // The scan stops as soon as both dates are found; otherwise it advances one day and
            // resets the view's calendar.
            if (nextNewMoon != 0 && nextFullMoon != 0) {
                break;
            } else {
                lc.add(Calendar.DAY_OF_YEAR, 1);
                nextMoonView.setCalendar(lc);
            }
        }
        Log.d(logTag, "TcalculateNextMoon:fullMoon" + nextFullMoon);
        Log.d(logTag, "TcalculateNextMoon:newMoon" + nextNewMoon);
        // The earlier event is shown first. Example: full moon found on day 3 and new moon on day
        // 15 gives nextFullMoon < nextNewMoon, so full moon is listed first.
        if (nextFullMoon > nextNewMoon) {
            firstMoonLabel.setText(getResources().getString(StringRes.newMoon));
            secondMoonLabel.setText(getResources().getString(StringRes.fullMoon));
            firstMoonDate.setText(formatDate(nextNewMoon));
            secondMoonDate.setText(formatDate(nextFullMoon));

        } else {
            firstMoonLabel.setText(getResources().getString(StringRes.fullMoon));
            secondMoonLabel.setText(getResources().getString(StringRes.newMoon));
            firstMoonDate.setText(formatDate(nextFullMoon));
            secondMoonDate.setText(formatDate(nextNewMoon));
        }

    }

    /**
     * messageText is used only in error mode. In normal mode the status view is shown with
     * whatever text it already has.
     */
    private void showLocationStatus(boolean error, String messageText) {
        if (error) {
            locationErrorText.setVisibility(View.VISIBLE);
            locationStatusText.setVisibility(View.GONE);
            locationErrorText.setText(messageText);
        } else {
            locationErrorText.setVisibility(View.GONE);
            locationStatusText.setVisibility(View.VISIBLE);

        }
    }

    private void lookupLocationName(Location currentLocation) {

        // Switches to the normal status view before the asynchronous name lookup starts.
        showLocationStatus(false, "");

        // The name is resolved asynchronously; MoonPhaseLocationNameCallback receives the result.
        if (currentLocation != null) {
            ReverseGeocoder locNameSource;
            locNameSource =
                    new ReverseGeocoder(this, currentLocation.getLatitude(),
                            currentLocation.getLongitude(), new MoonPhaseLocationNameCallback(this));
            locNameSource.resolveLocationName();
        } else {
            // A null location only raises a toast, with no lookup.
            Toast.makeText(this, StringRes.locationNotFound, Toast.LENGTH_LONG).show();
        }
    }

    private void applyLocation(Location currentLocation) {
        lastLocation = currentLocation;
        // Storing the location first matters, because refreshMoonInfo reads lastLocation through
        // updateMoonRiseSet.
        refreshMoonInfo();
    }

    /**
     * selectedMonth is zero-based, as DatePicker supplies it and Calendar.MONTH expects.
     */
    private void applyPickedDate(final DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        selectedDate.set(Calendar.YEAR,selectedYear);
        selectedDate.set(Calendar.MONTH,selectedMonth);
        selectedDate.set(Calendar.DATE, selectedDay);
        refreshDisplay();
        if (isToday(selectedDate)) {
            todayButton.setVisibility(View.INVISIBLE);
        } else {
            todayButton.setVisibility(View.VISIBLE);

        }
    }

    private void recheckLocationSettings() {
        // Type 0 makes handleLocationCheck run a location settings check.
        handleLocationCheck(0) ;
    }

    private void stepForwardOneDay(View v) {
        selectedDate.add(Calendar.DATE,1);
        refreshDisplay();
        if (isToday(selectedDate)) {
            todayButton.setVisibility(View.INVISIBLE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
    }

    private void resetToToday(View v) {
        // A fresh Calendar replaces the old one, so the time of day also resets to now.
        selectedDate = Calendar.getInstance();
        refreshDisplay();
        // A stored location name overwrites the phase text that refreshDisplay just wrote.
        if (!locationName.isEmpty()) phaseText.setText(locationName);
        todayButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Compares only day, month and year, so any time on the current day counts as today.
     */
    private boolean isToday(Calendar calendar) {
        Calendar today_cal = Calendar.getInstance();
        int day = today_cal.get(Calendar.DAY_OF_MONTH);
        int month = today_cal.get(Calendar.MONTH);
        int year = today_cal.get(Calendar.YEAR);
        int daySelected = calendar.get(Calendar.DAY_OF_MONTH);
        int monthSelected = calendar.get(Calendar.MONTH);
        int yearSelected = calendar.get(Calendar.YEAR);
        return  day == daySelected && month == monthSelected && year == yearSelected;

    }

    /**
     * Loads the location the user selected in preferences from the DAO. A new location check
     * starts when there is no stored row, when the row is not a GPS fix, or when the fix is older
     * than 300000 ms (five minutes). Example: a GPS fix saved six minutes ago gives 360000 >
     * 300000, so a check starts.
     */
    private void applyLastLocation(ItemDao dao) {
        long myLocationPreference = new AppPrefs (this).getUserSelectedLocation();
        MyLocation lastLocation = dao.get(myLocationPreference);
        Log.e(logTag, "getSelectedLocation:" + lastLocation);
        if (lastLocation == null) {
            handleLocationCheck(0);
        } else {
            if (lastLocation.isLocationGps()) {
                long oldLocationTime = lastLocation.getTime();
                Calendar calendar = Calendar.getInstance();
                if ((calendar.getTimeInMillis() - oldLocationTime) > 300000) {
                    handleLocationCheck(0);
                } else {
                    // Only latitude and longitude are carried into the rebuilt Location.
                    Location gps = new Location("gps");
                    gps.setLatitude(lastLocation.getLatitude());
                    gps.setLongitude(lastLocation.getLongitude());
                    updateLocation(gps);
                }
            } else {
                handleLocationCheck(0);
            }

        }
    }

    private void showPermissionIssue(@NonNull String messageText, @NonNull String email) {
        // The lookup-failed message goes to the error task; any other message is joined with the
        // email text.
        if (messageText.equals(getResources().getString(StringRes.locationLookupFailed))) {
            // Posted through runOnUiThread, so this method can be called from a thread other than
            // the UI thread.
            runOnUiThread(new MoonPhaseLocationErrorTask(this, messageText));

        } else {
            String emailDetails;
            Boolean verticalView = isPortrait();
            // In portrait the email goes on a new line; in landscape it is joined after a comma.
            if (verticalView) {
                emailDetails = messageText + "\n" + email;
            } else {
                emailDetails = messageText + ", " + email;
            }
            runOnUiThread(new MoonPhaseMessageTask(this, emailDetails));
        }
    }

    private Boolean isPortrait() {
        Configuration cfg =  getResources().getConfiguration();
        return  cfg.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void updateLocation(Location location) {
        // Posted through runOnUiThread so callers off the UI thread can use it.
        runOnUiThread(new MoonPhaseLocationTask(this, location));
    }

    private void showLocationError(@NonNull String messageText) {
        locationStatusText.setText(messageText);
        // The status text gets the message, and a toast also reports that no location was found.
        Toast.makeText(this, StringRes.locationNotFound, Toast.LENGTH_LONG).show();
    }

    private void showLocationMessage(@NonNull String messageText) {
        locationStatusText.setText(messageText);
    }

    /**
     * Moonrise and moonset are always refreshed. The next new and full moon dates are computed
     * only when the feature is unlocked and the network is connected.
     */
    private void refreshMoonInfo() {
        updateMoonRiseSet();
        boolean activity = MapsActivityT.isFeatureUnlocked();
        if (activity) {
            locationPrompt.setVisibility(View.GONE);
            if (SkyUtils.isNetworkConnected(this)) {
                locationPrompt.setVisibility(View.GONE);
                calculateNextMoon();
            } else {
                // The prompt view is reused to report that there is no network.
                locationPrompt.setText(getResources().getString(StringRes.noNetworkConnection));
                locationPrompt.setVisibility(View.VISIBLE);
            }
        } else {
            locationPrompt.setVisibility(View.VISIBLE);
            // When locked, the prompt becomes a tap target handled by
            // MoonPhaseUpgradeClickListener.
            locationPrompt.setOnClickListener(new MoonPhaseUpgradeClickListener(this));
        }
    }

    private void registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new MoonPhaseActivityResultCallback(this));
    }

    /**
     * With a permission level already granted, the location check starts directly. Otherwise fine
     * and coarse location are requested together, and the answer reaches the
     * MoonPhaseActivityResultCallback registered in registerPermissionLauncher.
     */
    private void checkLocationPermissions() {
        Log.d(logTag, "checkLocationPermissions:Main");
        LocationPermissionHelper permissionHelper = new LocationPermissionHelper();
        int type = permissionHelper.checkPermission(this);
        if (type != 0) {
            handleLocationCheck(type);
            Log.i(logTag, "onCreateView:checkLocationPermissionFine");
        } else {
            Log.d(logTag, "checkLocationPermissions:requestPermissions");
            permissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
        }
    }

    private void handleLocationCheck(int type) {
        // The provider is built only once and then reused, so its callback handler stays the same
        // for the whole activity.
        if (locationSettingsHelper == null) locationSettingsHelper = new LocationProvider(this, new LocationCallbackHandler(this));
        // Level 0 runs a settings check, 1 asks for the last known location, and 2 asks for a
        // current location. Any other value does nothing beyond creating the provider.
        if (type == 0) {
            locationSettingsHelper.checkLocationSettings();
        } else if (type == 1) {
            locationSettingsHelper.getLastKnownLocation();
        } else if (type == 2) {
            locationSettingsHelper.getCurrentLocation();
        }
    }

    private String formatTime(@Nullable Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        // Follows the device's 24-hour setting. Example: 14:05 shows as "14:05" with it on and as
        // "02:05 PM" without it, with the AM/PM marker in the default locale.
        String pattern = DateFormat.is24HourFormat(this)
                ? "HH:mm"
                : "hh:mm a";

        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(calendar.getTime());
    }

    // Entry points used by the listeners, tasks and callbacks that act on this screen.

    public static void invokeStepBackOneDay(MoonPhaseMainT activity, View view) {
        activity.stepBackOneDay(view);
    }

    public static void invokeOpenUpgrade(MoonPhaseMainT activity, View view) {
        activity.openUpgrade(view);
    }

    public static void invokeOpenAppSettings(MoonPhaseMainT activity, View view) {
        activity.openAppSettings(view);
    }

    public static void invokeResetToToday(MoonPhaseMainT activity, View view) {
        activity.resetToToday(view);
    }

    public static void invokeHandlePermissionResult(MoonPhaseMainT activity, Map result) {
        activity.handlePermissionResult(result);
    }

    public static void invokeOpenMoonCalendar(MoonPhaseMainT activity, View view) {
        activity.openMoonCalendar(view);
    }

    public static void invokeShowDatePicker(MoonPhaseMainT activity, DatePickerDialog.OnDateSetListener dateSetListener, View view) {
        activity.showDatePicker(dateSetListener, view);
    }

    public static void invokeApplyLastLocation(MoonPhaseMainT activity, ItemDao dao) {
        activity.applyLastLocation(dao);
    }

    public static void invokeApplyLocation(MoonPhaseMainT activity, Location location) {
        activity.applyLocation(location);
    }

    public static void invokeShowLocationError(MoonPhaseMainT activity, String messageText) {
        activity.showLocationError(messageText);
    }

    public static void invokeShowLocationMessage(MoonPhaseMainT activity, String messageText) {
        activity.showLocationMessage(messageText);
    }

    public static void invokeShowPermissionIssue(MoonPhaseMainT activity, String messageText, String details) {
        activity.showPermissionIssue(messageText, details);
    }

    public static void invokeApplyPickedDate(MoonPhaseMainT activity, DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        activity.applyPickedDate(view, selectedYear, selectedMonth, selectedDay);
    }

    public static void invokeStepForwardOneDay(MoonPhaseMainT activity, View view) {
        activity.stepForwardOneDay(view);
    }

    public static void invokeRecheckLocationSettings(MoonPhaseMainT activity) {
        activity.recheckLocationSettings();
    }

    /**
     * Exposes the permission view so LocationCallbackHandler can set its text and click listener.
     */
    static TextView getPermissionText(MoonPhaseMainT activity) {
        return activity.permissionText;
    }

    static void invokeCheckLocationPermissions(MoonPhaseMainT activity) {
        activity.checkLocationPermissions();
    }

    static void invokeHidePermissionView(MoonPhaseMainT activity) {
        activity.hidePermissionView();
    }

    static void invokeShowPermissionView(MoonPhaseMainT activity) {
        activity.showPermissionView();
    }

    static void invokeShowPermissionButton(MoonPhaseMainT activity) {
        activity.showPermissionButton();
    }

    static void invokeUpdateLocation(MoonPhaseMainT activity, Location location) {
        activity.updateLocation(location);
    }

    static void invokeShowLocationStatus(MoonPhaseMainT activity, boolean error, String messageText) {
        activity.showLocationStatus(error, messageText);
    }

}
