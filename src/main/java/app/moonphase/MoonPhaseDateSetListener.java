/*
 * Receives the date chosen in a DatePickerDialog and forwards the picker, year, month and day
 * unchanged, with the stored activity, to MoonPhaseMainT.invokeApplyPickedDate. The month keeps
 * the dialog's 0-based numbering.
 */
package app.moonphase;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.pa.nightskyapps.moon.MoonPhaseMainT;

public final class MoonPhaseDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final MoonPhaseMainT activity;

    public MoonPhaseDateSetListener(MoonPhaseMainT activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int day) {
        MoonPhaseMainT.invokeApplyPickedDate(this.activity, picker, year, month, day);
    }
}
