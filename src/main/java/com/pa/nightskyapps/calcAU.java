/*
 * Converts a distance typed in astronomical units into kilometres and shows it. The click handler
 * parses the field, multiplies by one astronomical unit, divides by one kilometre and formats the
 * number with a string resource.
 */
package com.pa.nightskyapps;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.physics.UnitOption;
import app.physics.PhysicalQuantity;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

/**
 * AU calculator: a distance in astronomical units, given in kilometres.
 */
public class calcAU extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_calc_au);
        final EditText input = findViewById(ViewIds.au_input);
        final TextView result = findViewById(ViewIds.au_result);
        findViewById(ViewIds.au_convert_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Multiplying the plain number by the AU quantity gives it a unit, so dividing
                    // by a kilometre below yields a plain count of kilometres. An input of 1 shows
                    // the length of one astronomical unit in km.
                    PhysicalQuantity distance = PhysicalQuantity.of(Double.parseDouble(input.getText().toString()))
                            .multiply(UnitOption.ASTRONOMICAL_UNIT.quantity());
                    result.setText(getString(StringRes.au_result,
                            distance.divide(UnitOption.KILOMETRE.quantity()).value()));
                } catch (NumberFormatException e) {
                    // Text that parseDouble cannot read, including an empty field, shows the
                    // format-error message instead of a number.
                    result.setText(StringRes.input_wrong_format);
                }
            }
        });
    }
}
