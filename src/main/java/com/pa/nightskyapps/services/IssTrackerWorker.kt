/*
 * Runs one background pass of the ISS tracker. It gets a location, either from coordinates in the
 * input data or from LocationFetcher after permission and network checks, then resolves a place
 * name. If the user has opted in, it fetches ISS passes and notifies about the first upcoming one;
 * in every resolved case it pushes the location to the widget. The work is callback-driven, so
 * doWork raises the shared running flag and polls it until a callback clears it. Each outcome also
 * schedules the next run through an alarm. Before posting a status notification, the code sets
 * actionCode to choose which action button it gets.
 */
package com.pa.nightskyapps.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.PendingIntent.getActivity
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pa.nightskyapps.activity.NotificationActivity
import com.pa.nightskyapps.helper.GeoUtils
import com.pa.nightskyapps.helper.IssHelper
import com.pa.nightskyapps.helper.LocationStatusChecker
import com.pa.nightskyapps.helper.NotificationChannelHelper
import com.pa.nightskyapps.helper.ReverseGeocoder
import com.pa.nightskyapps.helper.SkyUtils
import app.event.MyLocation
import app.iss.SatellitePass
import app.location.LocationFetcher
import app.notification.ChannelColor
import app.notification.ChannelLights
import app.ui.DrawableIds as Drawables
import app.ui.StringRes
import widget.bridge.WidgetUpdater
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IssTrackerWorker(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private var fromBootReceiver = false
    private var actionCode = 0
    private var locationFailed = false
    /**
     * -200 lies outside both the latitude range (±90) and the longitude range (±180), so it marks
     * coordinates that were not supplied.
     */
    private var latitude = -200.0
    private var longitude = -200.0

    companion object {

        @JvmField
        var running = AtomicBoolean(false)

        private const val NOTIFICATION_ID = 1236
    }

    override suspend fun doWork(): Result {
        Log.e("IssTrackerWorker1", "doWork:")

        // Removes the notification left by an earlier run, so an old status or pass message does
        // not stay up while this run works.
        cancelNotification()

        running.set(true)
        val isForeground = inputData.getBoolean("isForeground", false);
        fromBootReceiver = inputData.getBoolean("isFromBootBCR", false);
        latitude = inputData.getDouble("latitude", -200.0)
        longitude = inputData.getDouble("longitude", -200.0)
        // When the caller supplies both coordinates, the permission, network and location-fetch
        // steps are skipped and the run goes straight to reverse geocoding.
        if (latitude != -200.0 && longitude != -200.0) {
            val location =
                android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
                    this.latitude = this@IssTrackerWorker.latitude
                    this.longitude = this@IssTrackerWorker.longitude
                }

            lookupPlace(location)
        } else {
            val statusMsg = LocationStatusChecker(context, isForeground).getStatusMessage()
            // An empty status message means location is usable. Otherwise the text is matched
            // against string resources to pick the action code: -101 for the enable-location
            // message, -102 for the permission message, and -103 for any other text.
            if (statusMsg.length > 0) {
                actionCode = if (statusMsg == context.resources.getString(StringRes.enableLocation)) {
                    -101
                } else if (statusMsg == context.resources.getString(StringRes.allowPermission)) {
                    -102
                } else {
                    -103
                }

                // The run ends with success rather than retry, so the work is not repeated; the
                // user acts through the notification's button.
                showNotification("", statusMsg, true)
                running.set(false)
                return Result.success()
            }

            if (!SkyUtils.isNetworkConnected(context)) {
                actionCode = -104
                val noNet =
                    context.resources.getString(StringRes.noNetwork)
                showNotification("", noNet, true)
                running.set(false)
                return Result.success()
            }

            requestLocation()
        }
        // Keeps the worker alive until an asynchronous callback clears running. The blocking sleep
        // runs on the IO dispatcher and checks once per second, so a flag cleared at 3.4 s ends
        // the loop at about 4 s.
        while (running.get()) {
            withContext(Dispatchers.IO) {
                Thread.sleep(1000)
            }
        }
        return Result.success()
    }

    private fun requestLocation() {
        Log.e("IssTrackerWorker1", "getLocation1:")

        val locationFetcher = LocationFetcher(context, false, object : LocationFetcher.LocationListener {

            // A null location clears the flag without posting a notification or scheduling an
            // alarm.
            override fun onLocationReceived(location: Location?) {
                Log.e("IssTrackerWorker1", "getLocation1:onLocationFound:" + location)

                if (location != null) {
                    lookupPlace(location)
                } else {
                    running.set(false)
                }
            }

            override fun onFailure(e: Exception) {
                actionCode = -101
                val msg =
                    context.resources.getString(StringRes.enableLocation)
                showNotification("", msg, true)
                running.set(false)
            }

            // On a location error the run stops and retries through an alarm in 600000 ms, which
            // is 10 minutes.
            override fun onError(code: Int, message: String) {
                locationFailed = true
                scheduleAlarm(600000L)
                running.set(false)
            }
        })
        locationFetcher.checkLocationSettings()
    }

    private fun lookupPlace(location: Location) {
        val reverseGeocoder =
            ReverseGeocoder(
                context, location.latitude,
                location.longitude,
                (object : ReverseGeocoder.LocationNameListener {
                    override fun onLocationResolved(
                        name: String,
                        address: String
                    ) {
                        // The unknown-location placeholder becomes an empty string, so the
                        // notification title and the widget show no name instead of the
                        // placeholder.
                        if (name == context.resources.getString(StringRes.unknownLocation)) {
                            fetchDetails(location, "","")
                        } else {
                            fetchDetails(location, name,address)
                        }
                    }
                })

            )
        reverseGeocoder.resolveLocationName()
    }



    private fun fetchDetails(location: Location, locationName: String,locationAdress:String) {
        Log.e("IssTrackerWorker1", "getDetails:")
        // ISS notifications are opt-in through the "notification_ISS" preference, which defaults
        // to false. When it is off, only the widget is updated and the next run is set for 3600000
        // ms, which is one hour.
        val showNotification = prefs.getBoolean("notification_ISS", false)

        if (showNotification) {
            Log.e("IssTrackerWorker1", "if:")
            val issHelper = IssHelper(
                location.latitude.toString(),
                location.longitude.toString(),
                location.altitude.toString(),
                locationName,
                (object : IssHelper.IssCallback {
                    // The widget is updated after the passes on both the success path and the
                    // error path. updateWidget is the step that clears running, which ends the
                    // polling loop in doWork.
                    override fun onPassesReceived(satellitePasses: ArrayList<SatellitePass>?) {
                        processPasses(satellitePasses, locationName)
                        updateWidget(location, locationName,locationAdress)
                    }

                    override fun onError(message: String) {
                        Log.e("IssTrackerWorker1", "onIssHelperError:" + message)
                        scheduleAlarm(600000L)
                        updateWidget(location, locationName,locationAdress)
                    }

                })
            )
            issHelper.fetchPasses()
        } else {
            updateWidget(location, locationName,locationAdress)
            scheduleAlarm(3600000L)
        }
    }


    private fun updateWidget(location: Location, locationName: String,locationAdress:String) {
        try {
            Log.e("IssTrackerWorker1", "updateWidget:" + fromBootReceiver)
            val timeZone = GeoUtils.formatCoordinates(
                location.latitude,
                location.longitude
            )
            val currentLocation = MyLocation(
                1,
                location.latitude,
                location.longitude,
                locationName,
                locationAdress,
                timeZone,
                locationName,
                true,
                Calendar.getInstance().timeInMillis
            )

            // Clearing the flag after the widget has been notified lets the polling loop in doWork
            // return.
            WidgetUpdater(context).notifyLocation(currentLocation)
            running.set(false)
        } catch (ex: java.lang.Exception) {
            Log.e("IssTrackerWorker1", "updateWidget:error" + ex.localizedMessage)
        }
    }

    /**
     * Takes passes in list order and stops at the first non-null one whose start is later than
     * now. For that pass it stores the current time, posts the notification and schedules the next
     * run in one hour. A null list only schedules the hourly run.
     */
    private fun processPasses(satellitePasses: List<SatellitePass?>?, locationName: String) {
        Log.e("IssTrackerWorker1", "processDates:")

        if (satellitePasses == null) {
            scheduleAlarm(3600000L)
            Log.e("IssTrackerWorker1", "displayPasses:No")
            return
        }

        val now = Date()
        for (satellitePass in satellitePasses) {
            if (satellitePass == null) {
                continue
            }
            if (satellitePass.startDate.time <= now.time) {
                continue
            }
            // Records when the last pass notification was produced, under the "time" preference
            // key.
            prefs.edit().putLong("time", now.time).apply()

            val timeDiff: Long = abs(now.time - satellitePass.startDate.time)
            val message = (formatTimeUntil(timeDiff) + '\n' +
                    "Visible at" + ' ' + ':' + ' ' + satellitePass.startText + '\n' +
                    "Duration" + ' ' + ':' + ' ' + satellitePass.durationText)
            // addAction is false here, so the notification gets no button, whatever actionCode
            // holds from earlier.
            showNotification(satellitePass.name, message, false)
            scheduleAlarm(3600000L)
            return
        }
    }


    private fun formatTimeUntil(time: Long): String {
        var str = ""
        // Rounding up means any positive gap counts as at least one minute; for example, 90,500 ms
        // is 1.51 minutes and becomes 2. The issNow text is therefore reached only for zero or
        // negative input.
        val mins = ceil((time.toDouble() / 1000.0 / 60.0)).toInt()

        // Days and hours both use integer division. 3000 minutes becomes 2 days, and 150 minutes
        // becomes 2 hours. Exactly 1440 minutes falls into the hours branch and reads 24 hours.
        if (mins > 24 * 60) {
            val days = mins / (24 * 60)
            if (days == 1) {
                str = "ISS is about $days day away!"
            } else {
                str = "ISS is about $days days away!"
            }
        } else if (mins > 60) {
            str = "ISS is about ${(mins / 60)} hours away!"
        } else if (mins > 0) {
            str = "ISS is about $mins minutes away!"
        } else {
            str = context.resources.getString(StringRes.issNow)
        }
        return str
    }

    /**
     * The delay is in milliseconds and is passed on unchanged to ServicesAlarmBroadcastReceiver.
     */
    private fun scheduleAlarm(delay: Long) {
        ServicesAlarmBroadcastReceiver.scheduleAlarm(context, delay)
    }

    /**
     * The first parameter becomes the title suffix. processPasses passes the satellite pass name
     * here, and the status paths pass an empty string. Every call posts under NOTIFICATION_ID, so
     * each new notification replaces the one before.
     */
    private fun showNotification(locationName: String, msg: String, addAction: Boolean) {
        Log.e("IssTrackerWorker1", "showNotification1:")
        // get a reference to the app-level context of the current process
        val applicationContext = context.applicationContext
        // get a reference to the system service that shows updates in the notification panel
        val notificationManager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // channelId is a channel identifier we define for our app's notification channel
        val channelId = "nightsky_iss_tracker"

        // Set up notifications to use the newer APIs if possible
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs only on API 26 and later, where the channel must exist before a notification
            // can be posted to it. Creating it again with the same id leaves the existing one in
            // place.
            // Give the notification a high importance, so that it gets displayed more readily,
            // and give it a name
            val notificationChannel =
                NotificationChannel(
                    channelId,
                    "alert_iss_tracker",
                    NotificationManager.IMPORTANCE_HIGH
                )

            //set the description
            NotificationChannelHelper.setChannelDescription(
                notificationChannel,
                "Iss Tracker Notification"
            )

            //enable the notification light
            ChannelLights.setLights(notificationChannel, true)

            //set the color of the notification light
            ChannelColor.setLightColor(
                notificationChannel,
                Color.RED
            )

            // register the notification channel with the notification service
            // now the user has a "channel" on which we can send notifications,
            // and can manage its attributes like importance, behavior, etc.
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // With setOnlyAlertOnce, a notification posted again while the earlier one is still
        // showing updates silently. cancelNotification at the start of doWork lets the first
        // notification of each run alert again.
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The same drawable is decoded into a bitmap for the large icon and also used as the small
        // icon.
        val bitmap = BitmapFactory.decodeResource(context.resources, Drawables.notificationIcon)

        // build the actual notification with an ID, channel, and UI elements
        val builder = NotificationCompat.Builder(context, channelId)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .setOngoing(false)
            .setContentTitle("ISS Tracker -" + locationName)
            .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
            .setContentText(msg)
            .setSmallIcon(Drawables.notificationIcon)
            .setLargeIcon(bitmap)
            .setSound(sound)
            .setWhen(System.currentTimeMillis())

        Log.e("IssTrackerWorker1", "showNotification1:addAction:" + addAction)
        Log.e("IssTrackerWorker1", "showNotification1:addAction:" + actionCode)
        // Each known action code adds a button and a content tap that open NotificationActivity
        // with the code in the "ACTION" extra. The code is also the PendingIntent request code, so
        // each case gets its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of a
        // matching one, and FLAG_IMMUTABLE is required for PendingIntents on newer Android
        // versions.
        if (addAction) {
            when (actionCode) {
                -104 -> {
                    var intent = Intent(context, NotificationActivity::class.java)
                    intent.putExtra("ACTION", actionCode)
                    intent.setFlags(FLAG_ACTIVITY_NEW_TASK)

                    val pending = getActivity(
                        context, actionCode, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
                    )
                    builder.addAction(
                        Drawables.actionIcon, context.getString(StringRes.openApp), pending
                    )
                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(""))
                    builder.setContentIntent(pending)
                }
                -101 -> {
                    var intent = Intent(context, NotificationActivity::class.java)
                    intent.putExtra("ACTION", actionCode)
                    intent.setFlags(FLAG_ACTIVITY_NEW_TASK)

                    val pending = getActivity(
                        context, actionCode, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
                    )
                    builder.addAction(
                        Drawables.actionIcon, "Enable Location", pending
                    )
                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(""))
                    builder.setContentIntent(pending)
                }
                -102 -> {
                    var intent = Intent(context, NotificationActivity::class.java)
                    intent.putExtra("ACTION", actionCode)
                    intent.setFlags(FLAG_ACTIVITY_NEW_TASK)
                    val pending = getActivity(
                        context, actionCode, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
                    )
                    builder.addAction(
                        Drawables.actionIcon, "Allow Permission", pending
                    )
                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(""))
                    builder.setContentIntent(pending)
                }
                -103 -> {
                    var intent = Intent(context, NotificationActivity::class.java)
                    intent.putExtra("ACTION", actionCode)
                    intent.setFlags(FLAG_ACTIVITY_NEW_TASK)
                    val pending = getActivity(
                        context, actionCode, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
                    )
                    builder.addAction(
                        Drawables.actionIcon, "Allow Permission", pending
                    )
                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(""))
                    builder.setContentIntent(pending)
                }
                else -> {
                    // Any other action code gets no button and no content intent. The notification
                    // is still posted below.
                    Log.e("IssTrackerWorker1", "showNotification1:else" + msg)
                }
            }
        }

        // Show the notification
        // Note: this is where we are sending the notification to the system to be displayed
        notificationManager.notify(NOTIFICATION_ID, builder.build())

    }

    /**
     * Cancels by the same NOTIFICATION_ID that showNotification posts under, so it removes only
     * this worker's notification.
     */
    private fun cancelNotification() {
        val nm = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NOTIFICATION_ID)
    }

}
