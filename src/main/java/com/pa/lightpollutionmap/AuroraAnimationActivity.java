/*
 * Shows the aurora forecast animations for the northern and southern hemispheres in two tabs, each
 * with an image, a seek bar that picks the frame, and a play toggle. Frames come from an
 * AuroraDataLoader, which is started in onCreate, on swipe refresh and on a play press over cached
 * data. The loader answers through onDataLoaded or onDataError, and showAnimations resets both
 * views to the first frame. Playing posts a runnable that moves its seek bar on every second, and
 * the seek bar listener draws the matching frame, so the animation is driven through the seek bar.
 * The fields cached and playAfterLoad carry a play press across a reload.
 */
package com.pa.lightpollutionmap;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import app.event.NamedBitmap;
import com.pa.lightpollutionmap.tasks.AuroraDataLoader;
import com.pa.nightskyapps.manager.AdsManager;

import java.util.ArrayList;

public class AuroraAnimationActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, AuroraDataLoader.AuroraDataListener {

    /**
     * Its spinner is stopped in showAnimations and in onDataError, whichever answer a load gets.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * One dialog is shared by every load path; it is built once and afterward only shown and
     * hidden.
     */
    private ProgressDialog progressDialog;
    /**
     * The last error toast, kept so that a new error cancels it instead of queuing behind it.
     */
    private Toast toast = null;

    /**
     * Index 0 holds the northern frames and index 1 the southern ones, matching the order of the
     * two feeds passed to the loader. It is null until the first load, so an early seek bar change
     * throws and is dropped.
     */
    private ArrayList<ArrayList<NamedBitmap>> animationFrames = null;

    /**
     * Holds fromCache of the latest load; while it is true, pressing play reloads first instead of
     * starting the loop.
     */
    private Boolean cached = false;

    /**
     * The play toggle turned on while the data was cached; it starts once the reload is shown.
     */
    private ToggleButton playAfterLoad = null;

    //>>>>>>>>>> Ads <<<<<<<<<<<
    private AdsManager settings;
    /**
     * Assigned in setupAds during onCreate; onDestroy relies on it being set.
     */
    private AdView adView;

    private ImageView northImage, southImage;
    private SeekBar northSeekBar, southSeekBar;
    private ToggleButton northPlayToggle, southPlayToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aurora_animation);


        //>>>>>>>>>> Ads <<<<<<<<<<<
        settings = AdsManager.getInstance();
        // setupAds must run first, because updateAdVisibility pauses or resumes the adView that it
        // assigns.
        setupAds();
        updateAdVisibility();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_aurora_animation);
        swipeRefresh.setOnRefreshListener(this);

        // The dialog is indeterminate and can't be cancelled, so it closes only through
        // showAnimations or onDataError.
        progressDialog = new ProgressDialog(AuroraAnimationActivity.this);
        progressDialog.setMessage(getString(R.string.getting_data));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        AuroraDataLoader loader = new AuroraDataLoader(this, true);

        // The feeds are passed north first, then south; that order becomes indexes 0 and 1 of
        // animationFrames.
        loader.execute(new String[]{
                "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json"
        });

        progressDialog.show();

        northImage = (ImageView) findViewById(R.id.north_image);
        southImage = (ImageView) findViewById(R.id.south_image);

        northSeekBar = (SeekBar) findViewById(R.id.north_seekBar);
        northSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    // The progress value is the frame index, from 0 to size - 1 after
                    // showAnimations. With no frames yet, or with an index past the list, the
                    // exception is caught and the image keeps its last frame.
                    northImage.setImageBitmap(animationFrames.get(0).get(i).bitmap);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        southSeekBar = (SeekBar) findViewById(R.id.south_seekBar);
        southSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    // Same as the north listener, but it reads the southern list at index 1.
                    southImage.setImageBitmap(animationFrames.get(1).get(i).bitmap);
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        northPlayToggle = (ToggleButton) findViewById(R.id.north_play_toggle);
        southPlayToggle = (ToggleButton) findViewById(R.id.south_play_toggle);

        TabHost tabs = (TabHost) findViewById(R.id.tabHost);
        // setup() must be called before addTab on a TabHost found by id; without it, adding the
        // tabs fails.
        tabs.setup();

        // Each tab uses the same string for its tag and its label; its content is a view already
        // in the layout.
        TabHost.TabSpec spec = tabs.newTabSpec(getString(R.string.NORTHERN));
        spec.setContent(R.id.north_tab);
        spec.setIndicator(getString(R.string.NORTHERN));
        tabs.addTab(spec);

        spec = tabs.newTabSpec(getString(R.string.SOUTHERN));
        spec.setContent(R.id.south_tab);
        spec.setIndicator(getString(R.string.SOUTHERN));
        tabs.addTab(spec);
    }


    /**
     * Builds a request with the emulator as a test device and loads it into the banner; showing or
     * hiding the banner is left to updateAdVisibility.
     */
    private void setupAds(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    /**
     * Hides the ad frame and pauses the banner when AdsManager says ads should not show; otherwise
     * it shows and resumes them. Both views are null-checked.
     */
    private void updateAdVisibility(){
        Boolean hideAds = !settings.shouldShowAds();
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.ads_layout);

        if (hideAds) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.pause();
            }
        } else {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            }
            if (adView != null) {
                adView.resume();
            }
        }
    }


    /**
     * swipe refresh aurora data
     */
    @Override
    public void onRefresh() {
        try {
            // Repeats the onCreate load; the swipe spinner stops in showAnimations or onDataError.
            AuroraDataLoader loader = new AuroraDataLoader(this, true);

            loader.execute(new String[]{
                    "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                    "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json"
            });

            progressDialog.show();
        } catch (Exception ignored) {
        }
    }


    /**
     * Created when the activity is constructed on the main thread, so their runnables run on the
     * main thread and may touch the seek bars.
     */
    private Handler northHandler = new Handler();
    private Handler southHandler = new Handler();

    /**
     * Advances one frame each second and wraps around. With 24 frames the max is 23, so after
     * progress 23 it goes back to 0 and a full loop takes 24 seconds. setProgress fires the seek
     * bar listener, which draws the frame.
     */
    private Runnable northAnimator = new Runnable() {
        @Override
        public void run() {
            try {
                if (northSeekBar.getProgress() < northSeekBar.getMax()) {
                    northSeekBar.setProgress(northSeekBar.getProgress() + 1);
                } else {
                    northSeekBar.setProgress(0);
                }

                // Reposts itself until the toggle, a reload or onDestroy removes it.
                northHandler.postDelayed(this, 1000);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Same loop as northAnimator, for the southern seek bar; it also reposts itself until it is
     * removed.
     */
    private Runnable southAnimator = new Runnable() {
        @Override
        public void run() {
            try {
                if (southSeekBar.getProgress() < southSeekBar.getMax()) {
                    southSeekBar.setProgress(southSeekBar.getProgress() + 1);
                } else {
                    southSeekBar.setProgress(0);
                }

                southHandler.postDelayed(this, 1000);
            } catch (Exception ex) {
            }
        }
    };


    public void onNorth_ToggleClicked(View view) {
        try {
            // The checked state after the press decides between starting and stopping.
            boolean on = ((ToggleButton) view).isChecked();

            if (on) {
                // With cached data, play triggers a fresh load instead of starting; showAnimations
                // then starts it with the fresh frames.
                if (cached) {
                    playAfterLoad = (ToggleButton) view;
                    AuroraDataLoader loader = new AuroraDataLoader(this, false);

                    loader.execute(new String[]{
                            "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                            "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json"
                    });

                    progressDialog.show();
                } else {
                    // Each press posts one runnable; turning the toggle off or a reload removes it.
                    northHandler.postDelayed(northAnimator, 1000);
                }
            } else {
                // Removes every pending post of the runnable, which ends the loop.
                northHandler.removeCallbacks(northAnimator);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors onNorth_ToggleClicked for the southern loop. playAfterLoad remembers which toggle
     * asked, so only that one is restarted.
     */
    public void onSouth_ToggleClicked(View view) {
        try {
            boolean on = ((ToggleButton) view).isChecked();

            if (on) {
                if (cached) {
                    playAfterLoad = (ToggleButton) view;
                    AuroraDataLoader loader = new AuroraDataLoader(this, false);

                    loader.execute(new String[]{
                            "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                            "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json"
                    });

                    progressDialog.show();
                } else {
                    southHandler.postDelayed(southAnimator, 1000);
                }
            } else {
                southHandler.removeCallbacks(southAnimator);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataLoaded(ArrayList<ArrayList<NamedBitmap>> frames, boolean fromCache) {
        try {
            // The frames and the cached flag are stored before showAnimations, which reads both.
            this.animationFrames = frames;

            cached = fromCache;

            showAnimations();
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the first frame of each hemisphere and resets the seek bars and play toggles
     */
    private void showAnimations() {
        try {
            swipeRefresh.setRefreshing(false);
            progressDialog.hide();

            this.northImage.setImageBitmap(animationFrames.get(0).get(0).bitmap);
            this.southImage.setImageBitmap(animationFrames.get(1).get(0).bitmap);

            // The max is the last index: 24 frames give a max of 23, so the progress range 0 to 23
            // maps straight to frame indexes.
            this.northSeekBar.setMax(animationFrames.get(0).size() - 1);
            this.southSeekBar.setMax(animationFrames.get(1).size() - 1);

            // setProgress(0) need not fire the listener when progress is already 0, which is why
            // the first frames are set directly above.
            this.northSeekBar.setProgress(0);
            this.southSeekBar.setProgress(0);

            // setChecked does not run the toggles' click handlers, so the loops have to be removed
            // by hand.
            this.northPlayToggle.setChecked(false);
            this.southPlayToggle.setChecked(false);

            // The toggles show off, so any running loop stops too.
            northHandler.removeCallbacks(northAnimator);
            southHandler.removeCallbacks(southAnimator);

            // A play pressed on cached data starts now that the fresh frames are shown.
            if (playAfterLoad != null && !cached) {
                playAfterLoad.performClick();
            }
            // Cleared either way. If a play press reloads and the data comes back cached again,
            // the press is dropped and both toggles stay off.
            playAfterLoad = null;

            if (cached) {
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDataError() {
        try {
            this.progressDialog.hide();
            swipeRefresh.setRefreshing(false);

            // Cancelling first keeps repeated errors from stacking toasts.
            if (toast != null) {
                toast.cancel();
            }

            toast = Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the animation loops and releases the banner with the screen.
        northHandler.removeCallbacks(northAnimator);
        southHandler.removeCallbacks(southAnimator);
        adView.destroy();
        super.onDestroy();
    }

}
