/*
 * Sends a view click to GDPRActivity.onPrivacyClicked, along with the activity captured at
 * construction and the clicked view.
 */
package app.gdpr;

import android.view.View;

import com.pa.nightskyapps.activity.GDPRActivity;

public final class GdprPrivacyClickListener implements View.OnClickListener {
    public final GDPRActivity activity;

    public GdprPrivacyClickListener(GDPRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GDPRActivity.onPrivacyClicked(this.activity, view);
    }
}
