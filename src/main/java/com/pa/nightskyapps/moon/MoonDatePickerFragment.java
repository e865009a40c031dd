/*
 * Shows a date picker as a dialog fragment that opens on a stored month and year, defaulting to
 * the current ones. It hands only the picked year and month to a DateSetCallback and drops the
 * day. Call setDate and setOnDateSetListener before the dialog is created, because createDialog
 * reads the fields when it runs.
 */
package com.pa.nightskyapps.moon;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class MoonDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    private int month;
    private int year;
    private DateSetCallback listener;

    public interface DateSetCallback {
        void onDatePicked(int year, int month);
    }

    private DatePickerDialog createDialog() {
        // The day is fixed at 1. The month is zero-based, as with Calendar.MONTH.
        DatePickerDialog dialog =
            new DatePickerDialog(requireActivity(), this, this.year, this.month, 1);
        dialog.setTitle("");
        return dialog;
    }

    /**
     * Defaults to the current month and year.
     */
    public MoonDatePickerFragment() {
        super();
        this.month = Calendar.getInstance().get(Calendar.MONTH);
        this.year = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The parameters come as month then year, the reverse of the callback's year then month order.
     */
    public void setDate(int month, int year) {
        this.month = month;
        this.year = year;
    }

    public void setOnDateSetListener(DateSetCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Without a listener the picked date is ignored.
        if (this.listener != null) {
            listener.onDatePicked(year, month);
        }
    }
}
