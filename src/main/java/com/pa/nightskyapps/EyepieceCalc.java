package com.pa.nightskyapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ui.EyepieceClickListener;
import app.ui.EyepieceDialogClickListener;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

/**
 * Eyepiece calculator: the telescope's focal length and aperture and the eyepiece's focal length
 * and apparent field go to EyepieceDetails, which works out what the pair shows.
 */
public class EyepieceCalc extends ThemedActivity {

    /**
     * Same order as inputs: EXTRAS[i] carries the text of inputs[i].
     */
    private static final String[] EXTRAS = {
            "com.pa.nightskyapps.scope_fl",
            "com.pa.nightskyapps.scope_ap",
            "com.pa.nightskyapps.ep_fl",
            "com.pa.nightskyapps.ep_afov"};

    private EditText[] inputs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_eyepiece_calc);
        inputs = new EditText[]{
                findViewById(ViewIds.scope_fl_input),
                findViewById(ViewIds.scope_ap_input),
                findViewById(ViewIds.ep_fl_input),
                findViewById(ViewIds.ep_afov_input)};
        findViewById(ViewIds.eyepiece_calc_button).setOnClickListener(new EyepieceClickListener(this));
    }

    /**
     * Opens EyepieceDetails with the four values. EyepieceDetails parses each one, so a value that
     * is not a number is reported here in a dialog instead.
     */
    private void openDetails() {
        Intent intent = new Intent(this, EyepieceDetails.class);
        for (int i = 0; i < inputs.length; i++) {
            String value = inputs[i].getText().toString();
            try {
                // Only a parse check: the typed string is sent, not the float. Empty text fails,
                // while "NaN" or " 2.5 " passes.
                Float.parseFloat(value);
            } catch (NumberFormatException e) {
                showInputError();
                // Stops at the first bad field; nothing opens, and the extras put so far stay on
                // the unused intent.
                return;
            }
            intent.putExtra(EXTRAS[i], value);
        }
        startActivity(intent);
    }

    private void showInputError() {
        // The OK button is a view inside the dialog, not a dialog button, so its listener has to
        // dismiss the dialog.
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(StringRes.eyepiece_error)
                .setView(okButton)
                .create();
        // Set after create, since the listener needs the dialog it dismisses.
        okButton.setOnClickListener(new EyepieceDialogClickListener(dialog));
        dialog.show();
    }

    public static void handleViewClick(EyepieceCalc activity, View view) {
        activity.openDetails();
    }

    public static void handleDialogViewClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }
}
