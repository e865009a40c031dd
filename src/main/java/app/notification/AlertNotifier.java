/*
 * Posts aurora and sky-event notifications. Global Kp readings come from KpVolleyLoader through
 * loadWingKp and onSuccess, and local readings come from AuroraApi on a background thread through
 * setLocation. Both are parsed, dropped when minor and the matching hide flag is set, and handed
 * with a fixed id (123 global, 124 local) to a UiUpdateTask run on the Activity's UI thread.
 * checkAuroraAlerts posts stored events for today and, optionally, a later day, and
 * sendNotification builds every notification on one high-importance channel that opens the
 * calendar or the map screen on tap.
 */
package app.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pa.nightskyapps.CalenderEventsActivity;
import com.pa.nightskyapps.MapsActivityT;
import com.pa.nightskyapps.helper.NotificationChannelHelper;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.network.AuroraApi;
import com.pa.nightskyapps.network.KpVolleyLoader;

import app.ui.ColorIds;
import app.ui.DrawableIds;
import app.ui.StringRes;

import app.event.Event;
import app.event.EventDisplay;
import app.event.EventType;
import app.quarano.SolarData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AlertNotifier implements KpVolleyLoader.KpResultCallback {
    /**
     * Produces day-month-year keys with a short month name; the events map is loaded with it, and
     * event days are compared to the key as these strings.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");

    private final Context context;
    private double latitude;
    private double longitude;
    /**
     * Both hide flags are set just before their fetch starts and read only when the asynchronous
     * result arrives.
     */
    boolean hideMinorLocalAlerts;
    boolean hideMinorGlobalAlerts;
    /**
     * Never reset, so the offset added to clock-based event ids keeps rising over the notifier's
     * life.
     */
    private int postedCount;
    public AlertNotifier(Context ctx){
         context = ctx;
    }

    /**
     * Lets code outside the class post a Kp-style alert through the private showAlert.
     */
    public static void showAlertFrom(AlertNotifier notifier, String text, int notificationId) {
        notifier.showAlert(text, notificationId);
    }

    /**
     * Posts with the Kp icon and title under the today label, with requestType 1 so a tap opens
     * the map screen, and with no event or date extras; posting again under the same id replaces
     * the earlier notification.
     */
    private void showAlert(String text, int notificationId) {
        sendNotification(
                DrawableIds.kp_alert_icon,
                context.getString(StringRes.kp_alert_title),
                context.getString(StringRes.today_label),
                text,
                notificationId,
                1,
                null,
                null
        );
    }

    /**
     * Posts each event stored under the date key. Non-meteor events are always posted; a meteor
     * shower is posted only if the key is its start day and notif_start is set, or the key is its
     * date day and notif_end is set. For example, a shower starting on the key day with
     * notif_start false and a different date day posts nothing.
     */
    private void notifyOtherAlerts(Boolean notif_start, Boolean notif_end, Map eventsMap, String date, String datetype)  {
        Log.d("AlertNotifi1","AlertNotification:other_alerts_notify");
        if (context == null) return;
        if (eventsMap.containsKey(date)) {
            ArrayList<Event> eventsArr = (ArrayList<Event>) eventsMap.get(date);
            if (eventsArr == null) return;
            Iterator<Event> iterator=eventsArr.iterator();
            
            while (iterator.hasNext()) {
                Event event =iterator.next();
                EventDisplay display = event .toDisplay(context);
                String text = display.description;
                String title = display.title + " " + context.getString(StringRes.event_alert_suffix);
                // IDs come from the clock in seconds, counted on per event so that events posted
                // in the same second do not replace each other.
                int notificationID = SkyUtils.currentTimeSeconds() + postedCount++;
                if (event.type != EventType.MeteorShower) {
                    sendNotification(display.endColor, title, datetype, text, notificationID, 0, event, date);
                }else if (   (dateFormat.format(event.startDate).equals(date) && notif_start) ||
                            (dateFormat.format(event.date).equals(date) && notif_end) ){
                    sendNotification(display.endColor,title,datetype, text, notificationID, 0, event, date);
                }
            }

        }else{
            Log.d("AlertNotifi1","AlertNotification:other_alerts_notify:else");
        }
    }

    /**
     * requestType 0 opens CalenderEventsActivity, with the event and date extras when they are
     * given; any other value opens MapsActivityT. On Android O and above the channel is created on
     * every call, and re-creating an existing channel id adds no second channel.
     */
    private void sendNotification(int iconResId, String title, String datetype, String text, int notificationId, int requestType, Event event, String inputDate) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel adminChannel = new NotificationChannel("nightsky_notification", "alert_notifications", NotificationManager.IMPORTANCE_HIGH);
                NotificationChannelHelper.setChannelDescription(adminChannel, "Alert Notification");
                ChannelLights.setLights(adminChannel, true);
                ChannelColor.setLightColor(adminChannel, Color.RED);
                notificationManager.createNotificationChannel(adminChannel);

            }

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), iconResId);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, "nightsky_notification")
                            .setSmallIcon(iconResId)
                            .setLargeIcon(bm)
                            .setContentTitle(title)
                            .setContentText(text);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(mBuilder);
            bigTextStyle.bigText(text).setBigContentTitle(title).setSummaryText(datetype);
            mBuilder.setStyle(bigTextStyle)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(iconResId);
            Intent resultIntent;

            if (requestType == 0){
                resultIntent = new Intent(this.context, CalenderEventsActivity.class);
            }else{
                resultIntent = new Intent(this.context, MapsActivityT.class);
            }
            resultIntent.putExtra("notificationId", notificationId);
            if (event != null){
                resultIntent.putExtra("event", event);
            }
            if (inputDate != null){
                resultIntent.putExtra("date", inputDate);
            }

            // The notification id is the request code, so each notification keeps its own
            // PendingIntent and a tap delivers that notification's extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setColor(ContextCompat.getColor(this.context, ColorIds.notification_color));
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationManager.notify(notificationId, mBuilder.build());
        }else{
            Log.d("NotificationNotify","null");
        }
    }

    @Override
    public void onSuccess(String response) {
        handleKpInfo(response);
    }

    @Override
    public void onError(String error) {
        Log.e("AlertNotifi1", "onLoadWingKpError - error error getting KP values - " + error);
    }

    /**
     * hideMinorGlobalAlerts is stored before the fetch because handleKpInfo reads it when the
     * asynchronous result arrives.
     */
    public void loadWingKp(boolean hideMinorGlobalAlerts) {
        Log.d("AlertNotifi1","AlertNotification:LoadWingKpTask");
        // Without a context nothing is fetched and the stored flag keeps its old value.
        if (context == null) return;
        Log.d("AlertNotifi1","AlertNotification:LoadWingKpTask1");
        this.hideMinorGlobalAlerts = hideMinorGlobalAlerts;
        // The loader reports back through onSuccess or onError on this notifier.
        KpVolleyLoader loader = new KpVolleyLoader(context,AlertNotifier.this);
        loader.fetchKpIndex();
    }
    /**
     * Fetches the place's aurora reading off the main thread; hideMinorAlerts is the
     * hide-minor-local-alerts switch, read by handleLocalInfo when the reading arrives.
     */
    public void setLocation(double lat, double lon, boolean hideMinorAlerts) {
        Log.d("AlertNotifi1","AlertNotification:DownloadTextVolley");
        latitude = lat;
        longitude= lon;
        hideMinorLocalAlerts = hideMinorAlerts;
        // The lambda reads the latitude and longitude fields when the thread runs, so another
        // setLocation call before then changes the place fetched.
        new Thread(() -> new AuroraApi().fetchAuroraInfo(latitude, longitude, new AuroraApi.AuroraCallback() {
            @Override
            public void onSuccess(String response) {
                handleLocalInfo(response);
            }

            @Override
            public void onError(String message) {
                AlertNotifier.this.onError(message);
            }
        })).start();
    }

    /**
     * Posts the place's probability and Kp as the Kp alert is posted, under its own id; with minor
     * alerts hidden, a reading below Kp 4 posts nothing, as for the global alert.
     */
    void handleLocalInfo(String response) {
        SolarData data;
        double value;
        // Any failure in parsing the JSON or the Kp string, a null Kp included, is logged and ends
        // the method without posting.
        try {
            data = new SolarData(new JSONObject(response));
            value = Double.parseDouble(data.getKp());
        } catch (Throwable tx) {
            Log.e("AlertNotifi1", "onLocalInfo - Could not parse malformed JSON: \"" + tx.getLocalizedMessage() + "\"");
            return;
        }
        if (value < 4.0 && hideMinorLocalAlerts) {
            return;
        }
        // Requires an Activity context, since the post is handed to its UI thread.
        String text = context.getString(StringRes.local_alert_text, data.getProbability(), data.getKp());
        ((Activity) this.context).runOnUiThread(new UiUpdateTask(this, text, 124));
    }

    /**
     * Loads stored events once and checks today's key; with alert_other set it moves the calendar
     * forward by offsetDays and checks that day under the upcoming label, so offsetDays 1 checks
     * today and tomorrow. alert_today and alert_tomo are passed on as the meteor-shower start and
     * end switches for both days.
     */
    public void checkAuroraAlerts(Boolean alert_today,Boolean alert_tomo,Boolean alert_other,Integer offsetDays){
        Log.d("AlertNotifi1","AlertNotification:AuroraOtherAlerts");
        Map<String, ArrayList<Event>> events     = SkyUtils.loadSkyEvents(context, dateFormat);
        Calendar cal = Calendar.getInstance();
        String todayOrTomorrowdate = dateFormat.format(cal.getTime());

        notifyOtherAlerts(alert_today, alert_tomo, events, todayOrTomorrowdate,context.getString(StringRes.today_label));

        if (alert_other) {
            // offsetDays is unboxed here, so it must be non-null whenever alert_other is true.
            cal.add(Calendar.DATE, offsetDays);
            todayOrTomorrowdate = dateFormat.format(cal.getTime());
            notifyOtherAlerts(alert_today, alert_tomo, events, todayOrTomorrowdate,context.getString(StringRes.upcoming_label));
        }
    }

    /**
     * Maps the parsed Kp value to a level string: below 4 is low, each whole step from 4 to 8 has
     * its own string, and 9 or above is the top level. With hideMinorGlobalAlerts set, values below
     * 4 post nothing.
     */
    public void handleKpInfo(String response) {
        // Every parse failure returns early, so the range checks below always see a parsed number.
        double value = 0.0;
        String s = "";
        try {
            JSONObject json = new JSONObject(response);
            value = Double.parseDouble(json.getString("kp"));
            Log.d("AlertNotifi1", "onInfoUpdated" + json.getString("kp") );
        } catch (Throwable tx) {
            Log.e("AlertNotifi1", "onInfoUpdated - Could not parse malformed JSON: \"" + tx.getLocalizedMessage() + "\"");
            return;
        }
        // For example 5.3 falls between 5 and 6 and gets kp_level_5, while 3.0 gets kp_level_low
        // unless minor global alerts are hidden. A NaN value matches no branch, so s stays empty
        // and is still handed on.
        if (value < 4.0) {
            if (this.hideMinorGlobalAlerts) {
                return;
            }
            s = context.getString(StringRes.kp_level_low);
        }else if (value >= 4.0 && value < 5.0) {
            s = context.getString(StringRes.kp_level_4);
        }else if (value >= 5.0 && value < 6.0) {
            s = context.getString(StringRes.kp_level_5);
        }else if (value >= 6.0 && value < 7.0) {
            s = context.getString(StringRes.kp_level_6);
        }else if (value >= 7.0 && value < 8.0) {
            s = context.getString(StringRes.kp_level_7);
        }else if (value >= 8.0 && value < 9.0) {
            s = context.getString(StringRes.kp_level_8);
        }else if (value >= 9.0) {
            s = context.getString(StringRes.kp_level_9);
        }

        // Requires an Activity context; 123 is the global alert's id, apart from the local alert's
        // 124.
        UiUpdateTask task = new UiUpdateTask(this, s, 123);
        ((Activity) this.context).runOnUiThread(task);
    }




}
