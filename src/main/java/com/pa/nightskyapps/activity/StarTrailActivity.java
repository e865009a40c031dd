/*
 * Turns an exposure time typed in minutes into the angle, in degrees, that stars trail through,
 * and shows it in the result view. The click handler does all the work: it parses the field,
 * compares the exposure with the sidereal day and formats the angle with a string resource, or
 * shows a format-error message.
 */
package com.pa.nightskyapps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.physics.UnitOption;
import app.physics.PhysicsConstants;
import app.physics.PhysicalQuantity;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

/**
 * Star trail calculator: how far the stars turn about the celestial pole during an exposure, one
 * full circle per sidereal day.
 */
public class StarTrailActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_star_trail);
        final EditText input = findViewById(ViewIds.exposure_input);
        final TextView result = findViewById(ViewIds.star_trail_result);
        findViewById(ViewIds.star_trail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Multiplying the parsed number by one minute gives the exposure a time unit,
                    // so the division by the sidereal day below compares like with like.
                    PhysicalQuantity exposure = PhysicalQuantity.of(Double.parseDouble(input.getText().toString()))
                            .multiply(UnitOption.MINUTE.quantity());
                    // The exposure divided by the sidereal day is the fraction of a full turn, and
                    // times 360 that fraction is in degrees, so an exposure of a quarter sidereal
                    // day shows 90.
                    result.setText(getString(StringRes.star_trail_result,
                            360 * exposure.divide(PhysicsConstants.SIDEREAL_DAY).value()));
                } catch (NumberFormatException e) {
                    result.setText(StringRes.input_wrong_format);
                }
            }
        });
    }
}
