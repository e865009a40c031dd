/*
 * Forwards clicks on a view of the background eligibility screen to a static handler on that
 * activity, passing along the activity given at construction.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.BackgroundEligibilityActivity;

/** Public relay for View.OnClickListener on the background eligibility screen. */
public final class BackgroundClickListener implements View.OnClickListener {
    public final BackgroundEligibilityActivity host;

    public BackgroundClickListener(BackgroundEligibilityActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        BackgroundEligibilityActivity.handleBackgroundClick(host, view);
    }
}
