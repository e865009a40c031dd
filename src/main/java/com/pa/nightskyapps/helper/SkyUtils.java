/*
 * Static helpers for the app: time and date arithmetic, asset reading, LatLng and Location
 * conversion, a foreground-service notification, and location and network checks. It also builds
 * the calendar's map of sky events from three bundled text files. loadSkyEvents relies on
 * readAssetText and parseDate, which both swallow failures, so a line whose date will not parse is
 * skipped instead of stopping the load. No state is kept between calls.
 */
package com.pa.nightskyapps.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.pa.nightskyapps.MapsActivityT;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.event.Event;
import app.event.EventType;
import app.ui.StringRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public abstract class SkyUtils {

    /**
     * Whole seconds since the epoch, reduced modulo Integer.MAX_VALUE so the int cast always
     * yields a value from 0 to Integer.MAX_VALUE - 1.
     */
    public static int currentTimeSeconds() {
        return (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
    }

    /**
     * Returns null, after logging, when the text does not match the format or is null, so callers
     * test for null instead of catching exceptions.
     */
    public static Date parseDate(String date, SimpleDateFormat format) {
        Date parsedDate = null;
        try {
            parsedDate = format.parse(date);
        } catch (Exception e) {
            Log.e("", e.toString());
        }
        return parsedDate;
    }

    /**
     * Reads a bundled asset as UTF-8 and ends every line with "\n" whatever its original line
     * ending. On an IOException, such as a missing asset, it returns whatever was read so far,
     * which is empty if the file could not be opened.
     */
    public static String readAssetText(String assetPath, Context context) {
        StringBuilder assetContent = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetPath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                assetContent.append(line).append("\n");
            }
        } catch (IOException e) {
        }
        return assetContent.toString();
    }

    /**
     * Adds days first, then months, then years on a default-time-zone calendar, and negative
     * values subtract. The order matters at month ends: 30 January plus one day and one month
     * gives 31 January and then 28 February in a non-leap year. Adding the month first would give
     * 28 February and then 1 March.
     */
    public static Date addDuration(Date date, int days, int months, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * "gps" is only a label on the new Location; no fix is requested, and time, altitude and
     * accuracy stay unset.
     */
    public static Location toLocation(LatLng latLng) {
        Location location = new Location("gps");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Wraps both points in throwaway Locations so Location.distanceTo can compute the approximate
     * distance between them in metres; its float result is widened to double.
     */
    public static double distanceMeters(LatLng latLng1, LatLng latLng2) {
        Location location1 = new Location("pointA");
        location1.setLatitude(latLng1.latitude);
        location1.setLongitude(latLng1.longitude);

        Location location2 = new Location("pointB");
        location2.setLatitude(latLng2.latitude);
        location2.setLongitude(latLng2.longitude);

        return location1.distanceTo(location2);
    }

    /**
     * Maps a day key, produced by the caller's sdf, to the list of events on that day, so sdf's
     * pattern decides how events group. Eclipses come from comma-separated lines: date dd-MM-yy in
     * field 0 and detail in field 2. Full moons come from '|' lines: date "MM dd, yyyy" in field 0
     * and an optional detail in field 3. Meteor showers come from '|' lines holding name, start,
     * end and peak in dd-MM-yyyy.
     */
    public static Map loadSkyEvents(Context context, SimpleDateFormat sdf) {
        Map eventList = new ArrayMap();
        String eclipseFileContent = readAssetText("lunar_eclipse.txt", context);
        // The regex accepts both "\n" and "\r\n" endings, and split drops trailing empty strings,
        // so a final newline adds no extra line.
        String[] eclipseDates = eclipseFileContent.split("\\r?\\n");

        // Two-digit years are resolved by SimpleDateFormat's rule of picking the century that puts
        // the date within 80 years before and 20 years after the time the formatter was created.
        SimpleDateFormat eclipseFormat = new SimpleDateFormat("dd-MM-yy");
        for (String eclipseInfo : eclipseDates) {
            String[] eclipseData = eclipseInfo.split(",");
            Date eclipseDate = parseDate(eclipseData[0], eclipseFormat);
            if (eclipseDate != null) {
                Event event = new Event();
                event.date = eclipseDate;
                // A line whose date parses must have at least three comma-separated fields, or
                // this index throws.
                event.detail = eclipseData[2];
                event.type = EventType.LunarEclipse;
                String key = sdf.format(eclipseDate);
                // Appends to the day's existing list or starts a new one. The same pattern repeats
                // for full moons and meteors, so events on one day from all three files share one
                // list: eclipses first, then full moons, then meteors.
                if (eventList.containsKey(key)) {
                    ArrayList dateEvents = (ArrayList) eventList.get(key);
                    Objects.requireNonNull(dateEvents);
                    dateEvents.add(event);
                } else {
                    ArrayList dateEvents = new ArrayList();
                    dateEvents.add(event);
                    eventList.put(key, dateEvents);
                }
            }
        }

        String lunarFileContent = readAssetText("full_moon.txt", context);
        String[] lunarDates = lunarFileContent.split("\\r?\\n");
        SimpleDateFormat lunarFormat = new SimpleDateFormat("MM dd, yyyy");
        for (String lunarInfo : lunarDates) {
            // '|' is escaped because split takes a regex, and an unescaped '|' would match the
            // empty string and split between every character.
            String[] lunarData = lunarInfo.split("\\|");
            Date lunarDate = parseDate(lunarData[0].trim(), lunarFormat);
            if (lunarDate != null) {
                Event event = new Event();
                event.date = lunarDate;
                // The detail is the trimmed fourth field when there is one; lines with three or
                // fewer fields get an empty detail.
                if (lunarData.length > 3) {
                    event.detail = lunarData[3].trim();
                } else {
                    event.detail = "";
                }
                event.type = EventType.FullMoon;
                String key = sdf.format(lunarDate);

                if (eventList.containsKey(key)) {
                    ArrayList lunarEvents = (ArrayList) eventList.get(key);
                    Objects.requireNonNull(lunarEvents);
                    lunarEvents.add(event);
                } else {
                    ArrayList lunarEvents = new ArrayList();
                    lunarEvents.add(event);
                    eventList.put(key, lunarEvents);
                }
            }
        }

        SimpleDateFormat meteorFormat = new SimpleDateFormat("dd-MM-yyyy");
        String meteorContent = readAssetText("meteor.txt", context);
        String[] meteorEvents = meteorContent.split("\\r?\\n");
        for (String meteorInfo : meteorEvents) {
            // Every line must have at least four '|' fields, because fields 1 to 3 are read before
            // any check.
            String[] meteorData = meteorInfo.split("\\|");
            Date startDate = parseDate(meteorData[1].trim(), meteorFormat);
            Date endDate = parseDate(meteorData[2].trim(), meteorFormat);
            Date peakDate = parseDate(meteorData[3].trim(), meteorFormat);

            if (startDate != null && endDate != null && peakDate != null) {
                // Makes 51 yearly copies, each one year later than the last, starting one year
                // after the dates in the file, so the file's own dates are never added. For
                // example, a start of 10-08-2020 yields showers in 2021 through 2071 on the same
                // calendar days.
                for (int i = 0; i <= 50; i++) {
                    startDate = addDuration(startDate, 0, 0, 1);
                    endDate = addDuration(endDate, 0, 0, 1);
                    peakDate = addDuration(peakDate, 0, 0, 1);

                    long diffMillis = endDate.getTime() - startDate.getTime();
                    // Whole days from start to end, rounded, so a daylight-saving hour between
                    // them counts no day less. The inner loop then adds one event for each day
                    // from start to end inclusive, e.g. start 3rd and end 5th give three events.
                    long days = Math.round(diffMillis / (double) TimeUnit.DAYS.toMillis(1));
                    for (int j = 0; j <= days; j++) {
                        // Each day of the span gets its own event under its own key, and all of
                        // them carry the same start, end and peak dates.
                        Date current = addDuration(startDate, j, 0, 0);

                        String key = sdf.format(current);
                        Event event = new Event();
                        // Cloning gives each event its own Date instances, so changing one event's
                        // date cannot change another's.
                        event.date = (Date) peakDate.clone();
                        event.startDate = (Date) startDate.clone();
                        event.endDate = (Date) endDate.clone();
                        event.detail = meteorData[0];
                        // Exact millisecond equality works because current and peakDate both come
                        // from dates parsed at midnight and shifted by whole calendar units. Only
                        // the peak day matches, and only when the peak lies inside the
                        // start-to-end span.
                        int comp = current.compareTo(peakDate);
                        if (comp == 0) {
                            event.detail = meteorData[0] + " - Peak";
                        }
                        event.type = EventType.MeteorShower;
                        if (eventList.containsKey(key)) {
                            ArrayList dateEvents = (ArrayList) eventList.get(key);
                            Objects.requireNonNull(dateEvents);
                            dateEvents.add(event);
                        } else {
                            ArrayList meteorEventList = new ArrayList();
                            meteorEventList.add(event);
                            eventList.put(key, meteorEventList);
                        }
                    }
                }
            }
        }

        return eventList;
    }

    /**
     * Creates the high-importance channel on every call, because the builder below names it by id
     * and the notification needs that channel to exist; the channel's id and its user-visible name
     * are the same string.
     */
    public static Notification buildServiceNotification(Context context, String contentText) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        /* Prepare notification channel */
        String channelId = "foreground_service_notification";
        NotificationChannel channel = new NotificationChannel(channelId, channelId,
                NotificationManager.IMPORTANCE_HIGH);
        NotificationChannelHelper.setChannelDescription(channel, channelId);
        notificationManager.createNotificationChannel(channel);

        /* Prepare pending intent */
        int pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE satisfies newer platform versions, which require a mutability flag, and
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent with request code 0
        // instead of creating another.
        PendingIntent clickIntent = PendingIntent.getActivity(context,
                0, new Intent(context, MapsActivityT.class), pendingFlags);

        /* Build the notification */
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Ongoing and not auto-cancelled, so the notification stays after it is tapped; tapping it
        // opens MapsActivityT.
        builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .setShowWhen(false).setAutoCancel(false)
                .setSound(null, AudioManager.STREAM_NOTIFICATION)
                .setContentText("Getting Location")
                .setContentTitle(context.getResources().getString(StringRes.appName))
                .setContentIntent(clickIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder.build();
    }

    /**
     * True when either the GPS or the network provider is enabled; it says nothing about whether a
     * fix is available.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }

    /**
     * Counts a connection only when the active network reports a Wi-Fi, cellular, Ethernet or
     * Bluetooth transport. A missing manager, no active network or missing capabilities all yield
     * false, and having a transport does not prove the network reaches the internet.
     */
    public static Boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
            }
        }
        return false;
    }

    /**
     * Uses a default-time-zone calendar, so the CalendarDay is the device's local date for that
     * instant.
     */
    public static CalendarDay toCalendarDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return CalendarDay.from(calendar);
    }
}
