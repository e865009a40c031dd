package app.ui;

import com.pa.nightskyapps.CalenderEventsActivity;

import app.aurora.ErrorDialogFragment;

/** Public relay for calendar alert dismissal A. */
public final class CalendarActionA implements ErrorDialogFragment.DismissCallback {
    /**
     * Stateless; this calls a static handler, so no host instance is needed.
     */
    @Override
    public void onDismissed() {
        CalenderEventsActivity.onAlertFragmentDismissedFromDialog();
    }
}
