package app.preferences;

import android.text.format.DateUtils;

/** Formats a time relative to a reference instant, e.g. "3 days ago". */
public class TimeFormatter {

    public static CharSequence format(long timeMillis, Long nowMillis) {
        return DateUtils.getRelativeTimeSpanString(timeMillis, nowMillis, DateUtils.MINUTE_IN_MILLIS);
    }
}
