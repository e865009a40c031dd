/*
 * Sends a view click to EyepieceCalc.handleViewClick, along with the EyepieceCalc instance
 * captured at construction and the clicked view.
 */
package app.ui;

import android.view.View;

import com.pa.nightskyapps.EyepieceCalc;

public final class EyepieceClickListener implements View.OnClickListener {
    public final EyepieceCalc activity;

    public EyepieceClickListener(EyepieceCalc activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EyepieceCalc.handleViewClick(this.activity, view);
    }
}
