/*
 * Shows the magnification, true field of view and exit pupil for a telescope and eyepiece pair
 * passed in as four string extras. onCreate binds the four text views and passes the extras to
 * populateDetails, which parses them and computes the values.
 */
package com.pa.nightskyapps;

import android.os.Bundle;
import android.widget.TextView;

import app.ui.LayoutIds;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

public class EyepieceDetails extends ThemedActivity {

    TextView magnificationView;
    TextView trueFovView;
    TextView apparentFovView;
    TextView exitPupilView;

    /**
     * Magnification is the telescope focal length over the eyepiece focal length, and true field
     * and exit pupil both divide by it. For example, 1000 and 25 give 40.0, an apparent field of
     * 50 gives 1.25 and an aperture of 200 gives 5.0. A missing extra or non-numeric text makes
     * Float.parseFloat throw, and an eyepiece focal length of 0 gives infinite magnification and a
     * true field of 0.0.
     */
    private void populateDetails(String scopeFl, String scopeAp,
                                 String eyepieceFl, String eyepieceAfov) {
        float scopeFlFloat = Float.parseFloat(scopeFl);
        float scopeApFloat = Float.parseFloat(scopeAp);
        float eyepieceFlFloat = Float.parseFloat(eyepieceFl);
        float apparentFOVFloat = Float.parseFloat(eyepieceAfov);

        float mag = scopeFlFloat / eyepieceFlFloat;
        magnificationView.setText(String.valueOf(mag));
        // The apparent field is shown as the text it arrived in, not as the parsed value.
        apparentFovView.setText(eyepieceAfov);
        trueFovView.setText(String.valueOf(apparentFOVFloat / mag));
        exitPupilView.setText(String.valueOf(scopeApFloat / mag));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_eyepiece_details);
        setupToolbar(findViewById(ViewIds.toolbar));

        magnificationView = findViewById(ViewIds.mag_text_view);
        trueFovView = findViewById(ViewIds.true_fov_text_view);
        apparentFovView = findViewById(ViewIds.afov_text_view);
        exitPupilView = findViewById(ViewIds.exit_pupil_text_view);

        Bundle extras = getIntent().getExtras();
        // Without extras the four views keep the text from the layout.
        if (extras != null) {
            String scopeFl = extras
                    .getString("com.pa.nightskyapps.scope_fl");
            String scopeAp = extras
                    .getString("com.pa.nightskyapps.scope_ap");
            String epFl = extras
                    .getString("com.pa.nightskyapps.ep_fl");
            String epAfov = extras
                    .getString("com.pa.nightskyapps.ep_afov");
            populateDetails(scopeFl, scopeAp, epFl, epAfov);
        }
    }
}
