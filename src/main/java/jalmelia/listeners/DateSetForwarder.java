/*
 * Date-set listener that passes the picker and the chosen year, month and day unchanged to
 * JalmeLiaActivityT.onDateSet; month follows DatePicker's zero-based numbering, so January arrives
 * as 0.
 */
package jalmelia.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

public final class DateSetForwarder implements DatePickerDialog.OnDateSetListener {
    public final JalmeLiaActivityT activity;

    public DateSetForwarder(JalmeLiaActivityT activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {

        JalmeLiaActivityT.onDateSet(this.activity, datePicker, year, month, day);

    }
}
