/*
 * Runs a first-launch tutorial as a ViewPager over a fixed list of slide layouts. AppPrefs
 * remembers whether it has already been completed. The page-change listener keeps the "n/total"
 * text, the dots and the button labels in step with the current page. Skip, or Next on the last
 * page, both go through openMapsAndFinish, which records completion and opens the map screen.
 */
package com.pa.lightpollutionmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.preferences.AppPrefs;
import com.pa.nightskyapps.MapsActivityT;

public class TutorialActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private TextView[] dotViews;
    private int[] slideLayouts;
    private Button nextButton, skipButton;
    private TextView pageIndicator;
    private TutorialActivity.SlidePagerAdapter pagerAdapter;
    private AppPrefs firstRunHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstRunHelper = new AppPrefs(this);
        // isIntroDone becomes true only through openMapsAndFinish, so leaving by either button
        // keeps the tutorial from showing again.
        if (firstRunHelper.isIntroDone()) {
            // The tutorial is only shown on the first launch
            openMapsAndFinish();
            finish();
        }

        // On API 21 and later the content is laid out behind the status bar, which
        // makeStatusBarTransparent then makes see-through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View root = getWindow().getDecorView();
            root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_tutorial);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);
        pageIndicator = (TextView) findViewById(R.id.txt_current_page);

        // The array order is the slide order, and its length drives the indicator, the dots, the
        // adapter count and the last-page test. With these 35 entries the indicator starts at
        // "1/35".
        slideLayouts = new int[]{R.layout.tutorial_slide01, R.layout.tutorial_slide02,
                R.layout.tutorial_slide03, R.layout.tutorial_slide04,
                R.layout.tutorial_slide05, R.layout.tutorial_slide05b,
                R.layout.tutorial_slide06, R.layout.tutorial_slide06b, R.layout.tutorial_slide07, R.layout.tutorial_slide08,
                R.layout.tutorial_slide08b, R.layout.tutorial_slide09,
                R.layout.tutorial_slide09b, R.layout.tutorial_slide10, R.layout.tutorial_slide11, R.layout.tutorial_slide12,
                R.layout.tutorial_slide13, R.layout.tutorial_slide13b, R.layout.tutorial_slide14,
                R.layout.tutorial_slide15, R.layout.tutorial_slide16, R.layout.tutorial_slide16b,
                R.layout.tutorial_slide17, R.layout.tutorial_slide17b,
                R.layout.tutorial_slide18, R.layout.tutorial_slide18b, R.layout.tutorial_slide19,
                R.layout.tutorial_slide20, R.layout.tutorial_slide21, R.layout.tutorial_slide22,
                R.layout.tutorial_slide23, R.layout.tutorial_slide24, R.layout.tutorial_slide25,
                R.layout.tutorial_slide25b,
                R.layout.tutorial_slide26};

        // The pager does not fire onPageSelected for the first page, so the dots and the indicator
        // are initialised here for page 0.
        updateDots(0);
        pageIndicator.setText(String.format("%s/%s", 1, slideLayouts.length));
        makeStatusBarTransparent();

        pagerAdapter = new TutorialActivity.SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapsAndFinish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // next button clicked
                int nextItem = getRelativeItem(1);
                // On the last page (index 34) nextItem is 35, which equals the length, so the map
                // opens instead of moving on.
                if (nextItem < slideLayouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(nextItem);
                } else {
                    openMapsAndFinish();
                }
            }
        });
    }

    private void updateDots(int currentPage) {
        // The dots are rebuilt on every page change, and the layout is emptied first so the old
        // dots do not pile up.
        dotViews = new TextView[slideLayouts.length];

        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);

        // Colours cycle every four pages, so page 5 uses colour 1. Both colour arrays therefore
        // need at least four entries.
        int currentColor = currentPage % 4;

        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setVisibility(View.GONE);
            dotViews[i].setTextColor(inactiveColors[currentColor]);
            dotsLayout.addView(dotViews[i]);
        }

        // This guards against an empty slide list; otherwise currentPage must be a valid slide
        // index.
        if (dotViews.length > 0) {

            dotViews[currentPage].setTextColor(activeColors[currentColor]);
        }
    }

    /**
     * Returns the pager position offset by i from the current page, without any bounds check.
     */
    private int getRelativeItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // position is 0-based, so the last page shows "35/35".
            pageIndicator.setText(String.format("%s/%s", 1 + position, slideLayouts.length));
            updateDots(position);

            // The non-last branch restores the button text and Skip, because the user can swipe
            // back from the last page.
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Do nothing
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void openMapsAndFinish() {
        // The flag is stored before the map starts, so the next launch goes straight to the map.
        firstRunHelper.setIntroDone();
        startActivity(new Intent(TutorialActivity.this, MapsActivityT.class));
        // Finishing removes the tutorial from the back stack, so Back from the map does not return
        // to it.
        finish();
    }

    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Inflates one slide layout per page on demand and uses the inflated view itself as the page
     * key.
     */
    public class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public SlidePagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with attachToRoot false and then adds the view explicitly. The same view is
            // returned, and isViewFromObject compares against it.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Detaches the page view when the pager drops a page far from the current one.
            container.removeView(view);
        }
    }
}
