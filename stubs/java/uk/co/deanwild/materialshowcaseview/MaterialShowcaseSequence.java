/*
 * Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (uk.co.deanwild.materialshowcaseview),
 * which no registry serves: the members the app's tutorials call (the astro calculator and the moon
 * direction tool). Each item is a dimmed view over the whole window, with its text under the target
 * view and a dismiss button; the items follow one another, and a sequence is shown once per id,
 * remembered in SharedPreferences.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final List<View> targets = new ArrayList<>();
    private final List<String[]> texts = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private int next;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        targets.add(target);
        texts.add(new String[]{content, dismissText});
        return this;
    }

    /** Shows the items in turn, unless this sequence id has been shown before. */
    public void start() {
        if (!prefs().getBoolean(sequenceId, false)) showNext();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("material_showcaseview_prefs", Activity.MODE_PRIVATE);
    }

    private void showNext() {
        if (next == targets.size()) {
            // Marked shown only once every item is dismissed; the library records progress per
            // item.
            prefs().edit().putBoolean(sequenceId, true).apply();
            return;
        }
        final int item = next++;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) show(targets.get(item), texts.get(item));
            }
        }, config.delay);
    }

    private void show(View target, String[] text) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        int[] rootAt = new int[2];
        int[] targetAt = new int[2];
        root.getLocationInWindow(rootAt);
        target.getLocationInWindow(targetAt);
        int mask = config.maskColor;
        // Light masks get dark text, dark ones white.
        int textColor = (Color.red(mask) * 299 + Color.green(mask) * 587 + Color.blue(mask) * 114) / 1000 > 150
                ? Color.BLACK : Color.WHITE;

        final LinearLayout overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER_HORIZONTAL);
        overlay.setClickable(true);
        overlay.setBackgroundColor(mask & 0x00FFFFFF | 0xDD000000);
        // The target is dimmed too and text always sits below it; the library cuts a lit shape
        // around the target.
        overlay.setPadding(48, targetAt[1] - rootAt[1] + target.getHeight() + 24, 48, 0);
        TextView content = new TextView(activity);
        content.setText(text[0]);
        content.setTextColor(textColor);
        content.setTextSize(18);
        overlay.addView(content);
        Button dismiss = new Button(activity);
        dismiss.setText(text[1]);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
                showNext();
            }
        });
        overlay.addView(dismiss);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
