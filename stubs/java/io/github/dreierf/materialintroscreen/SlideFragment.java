/*
 * Stand-in for the material-intro-screen library (io.github.dreierf), which no registry here serves:
 * one slide (background colour, image, title and description).
 */
package io.github.dreierf.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    static final String BACKGROUND_COLOR = "background_color", BUTTONS_COLOR = "buttons_color",
            IMAGE = "image", TITLE = "title", DESCRIPTION = "description";

    int buttonsColor() {
        return requireArguments().getInt(BUTTONS_COLOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The slide is built in code with fixed pixel padding, whereas the library's SlideFragment
        // inflates its own slide layout; a null title or description is simply left out.
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(ContextCompat.getColor(requireContext(), args.getInt(BACKGROUND_COLOR)));
        ImageView image = new ImageView(requireContext());
        image.setImageResource(args.getInt(IMAGE));
        layout.addView(image);
        for (String text : new String[]{args.getString(TITLE), args.getString(DESCRIPTION)}) {
            if (text == null) continue;
            TextView view = new TextView(requireContext());
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 0);
            layout.addView(view);
        }
        return layout;
    }
}
