package app.ui;

import com.pa.nightskyapps.CalenderEventsActivity;

import app.aurora.ErrorDialogFragment;

/** Reports the dismissal of a calendar event dialog opened from the day list. */
public final class CalendarAlertDismissRelay implements ErrorDialogFragment.DismissCallback {
    /**
     * Stateless; this calls a different static handler from CalendarDialogDismissRelay.
     */
    @Override
    public void onDismissed() {
        CalenderEventsActivity.onAlertFragmentDismissed();
    }
}
