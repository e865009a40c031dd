package app.ui;

import com.pa.nightskyapps.CalenderEventsActivity;

import app.aurora.ErrorDialogFragment;

/** Reports the dismissal of a calendar event dialog shown at start or restored. */
public final class CalendarDialogDismissRelay implements ErrorDialogFragment.DismissCallback {
    /**
     * Stateless; this calls a static handler, so no host instance is needed.
     */
    @Override
    public void onDismissed() {
        CalenderEventsActivity.onAlertFragmentDismissedFromDialog();
    }
}
