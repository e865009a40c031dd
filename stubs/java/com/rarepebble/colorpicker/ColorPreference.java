/*
 * Stand-in for the colorpicker library's ColorPreference (com.rarepebble.colorpicker), which no
 * registry here serves: the members the ISS settings call. A preference holding a colour int whose
 * dialog offers a few colours to pick from; the choice is stored and shown as the summary.
 */
package com.rarepebble.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceFragmentCompat;

public class ColorPreference extends DialogPreference {
    private static final String[] NAMES = {"Red", "Orange", "Yellow", "Green", "Cyan", "Blue", "Magenta", "White", "Black"};
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.WHITE, Color.BLACK};

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return Color.parseColor(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        if (defaultValue != null) {
            setColor(getPersistedInt((Integer) defaultValue));
        }
    }

    public int getColor() {
        return getPersistedInt(Color.RED);
    }

    public void setColor(int color) {
        persistInt(color);
        setSummary(String.format("#%08X", color));
    }

    /** Opens the colour choice; the fragment and request code only say who asked. */
    public void showDialog(PreferenceFragmentCompat fragment, int requestCode) {
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(getTitle())
                .setItems(NAMES, (dialog, which) -> {
                    if (callChangeListener(COLORS[which])) setColor(COLORS[which]);
                })
                .show();
    }
}
