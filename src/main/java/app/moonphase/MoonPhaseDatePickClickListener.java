/*
 * On click, calls MoonPhaseMainT.invokeShowDatePicker with the stored activity, the date-set
 * listener given at construction and the clicked view. The listener is passed through unchanged; a
 * MoonPhaseDateSetListener fits that parameter type.
 */
package app.moonphase;

import android.app.DatePickerDialog;
import android.view.View;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

public final class MoonPhaseDatePickClickListener implements View.OnClickListener {
    public final MoonPhaseMainT activity;
    public final DatePickerDialog.OnDateSetListener dateSetListener;

    public MoonPhaseDatePickClickListener(MoonPhaseMainT activity, DatePickerDialog.OnDateSetListener dateSetListener) {
        this.activity = activity;
        this.dateSetListener = dateSetListener;
    }

    @Override
    public final void onClick(View view) {
        MoonPhaseMainT.invokeShowDatePicker(this.activity, this.dateSetListener, view);
    }
}
