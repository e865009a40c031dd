/*
 * Sends check changes from a compound button to GDPRActivity.handleDataToggle, along with the
 * activity captured at construction and the button's new checked state.
 */
package app.gdpr;

import android.widget.CompoundButton;

import com.pa.nightskyapps.activity.GDPRActivity;

public final class GdprDataCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final GDPRActivity activity;

    public GdprDataCheckedListener(GDPRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        GDPRActivity.handleDataToggle(this.activity, compoundButton, isChecked);
    }
}
