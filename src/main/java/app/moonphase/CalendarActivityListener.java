/*
 * Date-pick callback that forwards the picked year and month, together with the activity it was
 * built with, to the static MoonCalendarActivity.onDatePicked.
 */
package app.moonphase;

import com.pa.nightskyapps.moon.MoonCalendarActivity;
import com.pa.nightskyapps.moon.MoonDatePickerFragment;

public final class CalendarActivityListener implements MoonDatePickerFragment.DateSetCallback {
    public final MoonCalendarActivity activity;

    public CalendarActivityListener(MoonCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDatePicked(int year, int month) {
        MoonCalendarActivity.onDatePicked(this.activity, year, month);
    }
}
