/*
 * Stand-in for the material-intro-screen library (io.github.dreierf), which no registry here serves:
 * only the members the app calls. A pager of slides with a button that steps to the next slide and,
 * on the last one, calls onFinish().
 */
package io.github.dreierf.materialintroscreen;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private ViewPager2 pager;
    private Button button;
    private FrameLayout root;
    private boolean lastSlideAlphaExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        pager = new ViewPager2(this);
        pager.setId(android.R.id.list);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                SlideFragment slide = new SlideFragment();
                slide.setArguments(slides.get(position).getArguments());
                return slide;
            }

            @Override
            public int getItemCount() {
                return slides.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showButtonFor(position);
            }
        });
        // No back or skip button or page dots, which the library shows.
        button = new Button(this);
        button.setOnClickListener(v -> next());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        root.addView(pager);
        root.addView(button, lp);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        pager.getAdapter().notifyItemInserted(slides.size() - 1);
        showButtonFor(pager.getCurrentItem());
    }

    /** When enabled, the screen fades out as the last slide is left. */
    public void enableLastSlideAlphaExitTransition(boolean enable) {
        lastSlideAlphaExit = enable;
    }

    /** Called when the user leaves the last slide. */
    public void onFinish() {
    }

    private void next() {
        int position = pager.getCurrentItem();
        if (position + 1 < slides.size()) {
            pager.setCurrentItem(position + 1);
        } else {
            // The library fades out while the last slide is swiped away; here the screen just
            // turns transparent on Done.
            if (lastSlideAlphaExit) root.setAlpha(0f);
            onFinish();
        }
    }

    private void showButtonFor(int position) {
        if (slides.isEmpty()) return;
        button.setText(position + 1 < slides.size() ? "Next" : "Done");
        button.setBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(this, slides.get(position).buttonsColor())));
    }
}
