package app.ui;

import com.pa.nightskyapps.CalenderEventsActivity;

import app.aurora.ErrorDialogFragment;

/** Public relay for calendar alert dismissal B. */
public final class CalendarActionB implements ErrorDialogFragment.DismissCallback {
    /**
     * Stateless; this calls a different static handler from CalendarActionA.
     */
    @Override
    public void onDismissed() {
        CalenderEventsActivity.onAlertFragmentDismissed();
    }
}
