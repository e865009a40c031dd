/*
 * Sends a view click to GDPRActivity.onContinueClicked, along with the activity captured at
 * construction and the clicked view.
 */
package app.gdpr;

import android.view.View;

import com.pa.nightskyapps.activity.GDPRActivity;

public final class GdprContinueClickListener implements View.OnClickListener {
    public final GDPRActivity activity;

    public GdprContinueClickListener(GDPRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GDPRActivity.onContinueClicked(this.activity, view);
    }
}
