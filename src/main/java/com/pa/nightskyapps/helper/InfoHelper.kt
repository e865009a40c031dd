/*
 * Turns aurora readings and darkness start and end times into display text. buildAuroraInfo
 * assembles a styled block laid out for the current screen orientation. The three darkness methods
 * share one test of the current time against start and end. They pass the chosen offset to
 * formatClockTime for a clock label or to formatDuration for an HH:MM:SS countdown. Each public
 * method catches its own exceptions and returns a fallback string.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import app.event.AuroraInfo
import app.ui.StringRes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class InfoHelper(private val context: Context) {
    companion object {
    }


    /**
     * Splits off days, hours, minutes and seconds by repeated division and remainder, but prints
     * only hours, minutes and seconds. For example 3,723,000 ms gives "01:02:03", and any leftover
     * milliseconds are dropped.
     */
    fun formatDuration(ms: Long): String {
        return try {
            val days: Long = ms / (24 * 60 * 60 * 1000)
            val daysms: Long = ms - days * (24 * 60 * 60 * 1000)

            val hours: Long = daysms / (60 * 60 * 1000)

            val hoursms: Long = daysms - hours * (60 * 60 * 1000)

            val minutes: Long = hoursms / (60 * 1000)

            val minutesms: Long = hoursms - minutes * (60 * 1000)

            val seconds: Long = minutesms / 1000
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } catch (ex: Exception) {
            Log.i("InfoHelper2", ex.toString())
            ""
        }
    }

    /**
     * Formats the moment ms from now as hour, minute and AM/PM in the default locale. At 8:00 PM,
     * 5,400,000 ms gives "9:30PM".
     */
    private fun formatClockTime(ms: Long): String {
        val now: Date = Date()
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = now
        calendar.add(Calendar.MILLISECOND, ms.toInt())
        val newTime: Date = calendar.time

        return SimpleDateFormat("h:mma").format(newTime)

    }

    private fun isPortrait(): Boolean {
        val config = context.resources.configuration
        return config.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Emits a bold title, the probability and KP line, a blank line, a bold solar-wind header and
     * then the Bz, speed and density values. Any exception, such as a missing resource, yields a
     * plain message that carries the exception text.
     */
    fun buildAuroraInfo(auroraInfo: AuroraInfo): SpannableStringBuilder {
        try {
            val probability = auroraInfo.auroraProbability
            val bz = auroraInfo.auroraBz
            val kp = auroraInfo.auroraKp
            val speed = auroraInfo.auroraSpeed
            val density = auroraInfo.auroraDensity

            val t: String = context.resources.getString(StringRes.auroraTitle)
            val trending: SpannableString = SpannableString(t )
            trending.setSpan(StyleSpan(Typeface.BOLD), 0, trending.length, 0)

            val spannable: SpannableStringBuilder = SpannableStringBuilder()
            // Portrait keeps the three wind values on one comma-separated line. Landscape uses its
            // own header and puts each value on its own line.
            if (isPortrait()) {
                val h1: String = context.resources.getString(StringRes.solarWindTitle)
                val header1: SpannableString = SpannableString(h1)
                header1.setSpan(StyleSpan(Typeface.BOLD), 0, header1.length, 0)

                val p1: String = context.resources.getString(StringRes.auroraProbabilityLabel)
                        .toString() + " " + probability + "% ,  KP: " + kp
                val p2 = "Bz: $bz , Speed: $speed , Density: $density"

                spannable.append(trending)
                    .append("\n")
                    .append(p1)
                    .append("\n")
                    .append("\n")
                    .append(header1)
                    .append("\n")
                    .append(p2)

            } else {
                val h1: String = context.resources.getString(StringRes.solarWindTitleLandscape)

                val header1: SpannableString = SpannableString(h1)
                header1.setSpan(StyleSpan(Typeface.BOLD), 0, header1.length, 0)

                val p1: String =
                    context.resources.getString(StringRes.auroraProbabilityLabel).toString() + " " + probability + "% KP: " + kp
                val p2 = "\nBz: $bz\nSpeed: $speed\nDensity: $density"

                spannable.append(trending)
                    .append("\n")
                    .append(p1)
                    .append("\n")
                    .append("\n")
                    .append(header1)
                    .append("")
                    .append(p2)


            }

            return spannable
        } catch (ex: Exception) {
            val spannable: SpannableStringBuilder =
                SpannableStringBuilder.valueOf("Aurora Info : error" + ex.localizedMessage)
            return spannable
        }
    }

    /**
     * Returns the clock time of the next darkness boundary in parentheses. Since formatClockTime
     * adds the offset back to now, the first branch shows end. The second branch is reached only
     * when end has passed and start is still ahead, and it shows start.
     */
    fun describeDarknessTime(start: Long, end: Long): String {
        val darknessTime: String
        try {


            val currentDate: Date = Date()


            // darkness has not ended yet
            if (currentDate.time <= end) {
                darknessTime = " (" + formatClockTime(end - currentDate.time) + ")"
            } else if (start > currentDate.time) {
                // darkness has not started yet
                darknessTime = " (" + formatClockTime(start - currentDate.time) + ")"
            } else {
                // Both start and end are in the past, so end moves one day on. With start 21:00
                // yesterday, end 05:00 and now 07:00, the offset is 22 hours, shown as "5:00AM".
                darknessTime =
                    " (" + formatClockTime(end + TimeUnit.DAYS.toMillis(1) - currentDate.time) + ")"
            }

            return darknessTime
        } catch (ex: Exception) {
            Log.i("InfoHelper2", "processDarknessInfo:Ex" + ex.localizedMessage)
            return "N/A"
        }
    }

    /**
     * Follows the same branches as describeDarknessTime. It picks darknessStarts only when end has
     * passed and start is still ahead, and darknessEnds otherwise.
     */
    fun describeDarknessStatus(start: Long, end: Long): String {
        val darknessStatus: String
        try {


            val currentDate: Date = Date()


            // darkness has not ended yet
            if (currentDate.time <= end) {
                darknessStatus = context.resources.getString(StringRes.darknessEnds)
            } else if (start > currentDate.time) {
                // darkness has not started yet
                darknessStatus = context.resources.getString(StringRes.darknessStarts)
            } else {
                darknessStatus = context.resources.getString(StringRes.darknessEnds)
            }


            return darknessStatus
        } catch (ex: Exception) {
            Log.i("InfoHelper2", "processDarknessInfo:Ex" + ex.localizedMessage)
            return "Darkness: error:"
        }
    }

    /**
     * Counts down to the same boundary that describeDarknessTime picks. An end 2 hours 15 minutes
     * away yields "02:15:00". On failure it returns the exception message itself.
     */
    fun getDarknessDuration(start: Long, end: Long): String {
        var darknessDuration = ""
        try {


            val currentDate: Date = Date()


            // darkness has not ended yet
            if (currentDate.time <= end) {
                darknessDuration = formatDuration(end - currentDate.time)
            } else if (start > currentDate.time) {
                // darkness has not started yet
                darknessDuration = formatDuration(start - currentDate.time)
            } else {
                darknessDuration =
                    formatDuration(end + TimeUnit.DAYS.toMillis(1) - currentDate.time)
            }


            return darknessDuration
        } catch (ex: Exception) {
            Log.i("InfoHelper2", "processDarknessInfo:Ex" + ex.localizedMessage)
            return "processDarknessInfo:Ex" + ex.localizedMessage
        }
    }

}
