package com.pa.nightskyapps;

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

import com.google.android.gms.ads.AdView;
import com.pa.lightpollutionmap.R;
import com.pa.nightskyapps.manager.AdsManager;
import com.pa.lightpollutionmap.tasks.AuroraDataLoader;

import app.event.NamedBitmap;

import java.util.ArrayList;

public class AuroraAnimationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AuroraDataLoader.AuroraDataListener {

    private SwipeRefreshLayout refreshLayout;    // pull-down to get new animation
    private ProgressDialog progressDialog;       // show data loading
    private AdsManager settings;
    private AdView adView;                      // banner ad-view
    private Toast toast = null;                 // to pop-up Toast messages

    // holds data downloaded from the net
    private ArrayList<ArrayList<NamedBitmap>> frames = null;
    private ImageView northImage;
    private ImageView southImage;
    private SeekBar northSeekBar;
    private SeekBar southSeekBar;
    /**
     * This is true when the last load came from the cache rather than the network.
     */
    private Boolean useCache = false;
    private ToggleButton northPlayToggle;
    private ToggleButton southPlayToggle;
    /**
     * The play toggle turned on while the data came from the cache; it starts playing once the
     * re-downloaded frames are shown.
     */
    private ToggleButton playAfterLoad = null;

    /**
     * There is one handler per hemisphere, so stopping one animation never cancels the other.
     */
    private Handler northHandler = new Handler();
    private Handler southHandler = new Handler();
    private Runnable northAnimation = new Runnable() {
        @Override
        public void run() {
            try {
                // Once progress reaches max, the next tick wraps to frame 0. The animation
                // therefore loops until the toggle is turned off, showData cancels it or the
                // activity is destroyed.
                if (northSeekBar.getProgress() < northSeekBar.getMax()) {    // increment as we have more frames to run
                    northSeekBar.setProgress(northSeekBar.getProgress() + 1);
                } else {
                    // start over from beginning
                    northSeekBar.setProgress(0);
                }
                // The runnable re-posts itself, so exactly one pending tick keeps the loop going.
                // Each toggle-on posts one more, and a second "on" without an "off" would run two
                // loops at double speed.
                northHandler.postDelayed(this, 1 * 1000);             // 1 second per frame
            } catch (Exception ex) {
            }
        }
    };
    /**
     * Mirrors northAnimation but drives the southern seek bar and handler, so the two hemispheres
     * play independently.
     */
    private Runnable southAnimation = new Runnable() {
        @Override
        public void run() {
            try {
                if (southSeekBar.getProgress() < southSeekBar.getMax()) {    // increment as we have more frames to run
                    southSeekBar.setProgress(southSeekBar.getProgress() + 1);
                } else {
                    // start over from beginning
                    southSeekBar.setProgress(0);
                }
                southHandler.postDelayed(this, 1 * 1000);             // 1 second per frame
            } catch (Exception ex) {
            }
        }
    };


    private void setupAds() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("CEDB1558F8E15156FAB8EF79CEC9C253")
                .build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    private void updateAdVisibility() {
        // hide ads if turned off in Settings
        Boolean hideAds = !settings.shouldShowAds();

        final FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads_layout);
        // Hiding the ad container also pauses the banner. The else branch shows it again and
        // resumes it, tracking the current Settings value.
        if (hideAds) {
            if (adsLayout != null) {
                adsLayout.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.pause();
            }
        } else {
            if (adsLayout != null) {
                adsLayout.setVisibility(View.VISIBLE);
            }
            if (adView != null) {
                adView.resume();
            }
        }
    }

    private void showData() {
        try{
            // stop the refresh "wheel"
            refreshLayout.setRefreshing(false);

            // clear the progress wheel
            progressDialog.hide();

            // show the first image
            northImage.setImageBitmap( this.frames.get(0).get(0).bitmap);
            southImage.setImageBitmap( this.frames.get(1).get(0).bitmap);

            // setup other controls which need # frames
            northSeekBar.setMax( this.frames.get(0).size() - 1);
            // Each max is the last frame index, so a list of 5 frames gives a range of 0 to 4. The
            // progress listeners use the value directly as an index into that list. An empty list
            // gives a max of -1, and the get(0) calls above would already have thrown and left the
            // controls as they were.
            southSeekBar.setMax( this.frames.get(1).size() - 1);
            // Setting progress to 0 triggers onProgressChanged, which redraws frame 0. If progress
            // was already 0, the image set above keeps the first frame showing.
            northSeekBar.setProgress(0);
            southSeekBar.setProgress(0);
            northPlayToggle.setChecked(false);
            southPlayToggle.setChecked(false);

            // toggles are shown as off, so stop any running playback
            northHandler.removeCallbacks(northAnimation);
            southHandler.removeCallbacks(southAnimation);

            // a play pressed on cached data starts now that the fresh frames are shown
            if (playAfterLoad != null && !useCache) {
                playAfterLoad.performClick();
            }
            playAfterLoad = null;

            if (useCache) {
                // nice to let the user know they are looking at possibly old Data
            }
        } catch (Exception ex) {}
    }

    @Override
    public void onRefresh() {
        // refresh button, rotate wheel
        try {
            // start loader
            new AuroraDataLoader(this, true).execute(
                    "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                    "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json");

            // start the progress dialog
            progressDialog.show();
        } catch (Exception ex) {}
    }

    @Override
    public void onDataLoaded(ArrayList<ArrayList<NamedBitmap>> frames, boolean cached) {
        // Called by the loader when both hemisphere lists are ready. Index 0 is north and index 1
        // is south, following the order of the URLs given to execute.
        try {
            this.frames = frames;
            // When cached is true, the data may be stale. The play toggles then re-download before
            // starting playback instead of animating these frames.
            this.useCache = cached;
            showData();
        } catch (Exception ex) {}
    }

    @Override
    public void onDataError() {
        try {
            // clear the progress wheel and stop the refresh "wheel"
            progressDialog.hide();
            refreshLayout.setRefreshing(false);

            // let the user know we had a problem
            if (this.toast != null) {
                this.toast.cancel();
            }
            this.toast = Toast.makeText( this, R.string.download_error, Toast.LENGTH_SHORT);
            this.toast.show();
        } catch (Exception ex) {}
    }

    @Override
    protected void onDestroy() {
        // stop the playback loops and release the banner with the screen
        northHandler.removeCallbacks(northAnimation);
        southHandler.removeCallbacks(southAnimation);
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aurora_animation);

        // setup google ads
        settings = AdsManager.getInstance();
        // setupAds must run before updateAdVisibility, because adView has to be assigned before
        // its visibility can be toggled.
        setupAds();
        updateAdVisibility();

        // pull down to refresh
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_aurora_animation);
        refreshLayout.setOnRefreshListener(this);

        // The dialog is not cancelable, so the user is blocked until the loader reports
        // onDataLoaded or onDataError, since each of those hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage( getString(R.string.getting_data));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // kick off downloads / parsing in background
        new AuroraDataLoader(this, true).execute(
                "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json");

        // block user interaction while it loads
        progressDialog.show();

        // setup components on the dynamically loaded layout
        northImage = (ImageView) findViewById(R.id.north_image);
        southImage = (ImageView) findViewById(R.id.south_image);
        northSeekBar = (SeekBar) findViewById(R.id.north_seekBar);
        northSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // This fires both for user drags and for animation ticks. Before any data has
                    // loaded, frames is null, and the swallowed exception leaves the image
                    // unchanged.
                    northImage.setImageBitmap(frames.get(0).get(progress).bitmap);
                } catch (Exception ex){}
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        southSeekBar = (SeekBar) findViewById(R.id.south_seekBar);
        southSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The list at index 1 holds the southern frames, matching the order of the
                    // URLs passed to the loader.
                    southImage.setImageBitmap(frames.get(1).get(progress).bitmap);
                } catch (Exception ex){}
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        northPlayToggle = (ToggleButton) findViewById(R.id.north_play_toggle);
        southPlayToggle = (ToggleButton) findViewById(R.id.south_play_toggle);

        TabHost tabs = (TabHost)findViewById(R.id.tabHost);
        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec( this.getString(R.string.NORTHERN));
        spec.setContent( R.id.north_tab);
        spec.setIndicator( this.getString(R.string.NORTHERN));
        tabs.addTab(spec);

        TabHost.TabSpec spec2 = tabs.newTabSpec( this.getString(R.string.SOUTHERN));
        spec2.setContent( R.id.south_tab);
        spec2.setIndicator( this.getString(R.string.SOUTHERN));
        tabs.addTab(spec2);
    }

    public void onNorth_ToggleClicked(View view) {
        // Is the toggle on/off?
        try{
            boolean on = ((ToggleButton) view).isChecked();
            if (on) {
                // check for data
                if (useCache) {
                    // re-download, then resume play...
                    playAfterLoad = (ToggleButton) view;
                    // start loader
                    new AuroraDataLoader(this, false).execute(
                            "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                            "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json");

                    // start the progress dialog
                    progressDialog.show();
                }
                else {
                    // start playing
                    this.northHandler.postDelayed(this.northAnimation, 1 * 1000);
                }
            } else {
                // removeCallbacks only drops the pending tick. A tick that is already running has
                // posted its successor before this point, so that successor is removed too.
                this.northHandler.removeCallbacks(this.northAnimation);
            }
        } catch (Exception ex) {}
    }

    public void onSouth_ToggleClicked(View view) {
        try{
            boolean on = ((ToggleButton) view).isChecked();
            if (on) {
                // check for data
                if (useCache) {
                    // re-download, then resume play...
                    playAfterLoad = (ToggleButton) view;
                    // start loader
                    new AuroraDataLoader(this, false).execute(
                            "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json",
                            "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json");

                    // start the progress dialog
                    progressDialog.show();
                }
                else {
                    // start playing
                    this.southHandler.postDelayed(this.southAnimation, 1 * 1000);
                }
            } else {
                this.southHandler.removeCallbacks(this.southAnimation);
            }
        } catch (Exception ex) {}
    }
}
