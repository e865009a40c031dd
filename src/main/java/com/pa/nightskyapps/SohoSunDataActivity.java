/*
 * Shows six solar images in two tabs: animated GIFs loaded into WebViews from the LATEST
 * directory, and still JPEGs downloaded into ImageViews by an AuroraImageLoader task. onCreate
 * wires the layout, tabs, views and the ad banner. Both onStart and the swipe gesture call
 * refreshImages, which starts all six web loads and one loader task. The loader reports back
 * through onImagesLoaded or onLoadError, and each of these stops the refresh spinner. The bitmap
 * array must keep the same order as the URLs passed to the task.
 */
package com.pa.nightskyapps;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pa.lightpollutionmap.R;
import com.pa.lightpollutionmap.tasks.AuroraImageLoader;
import com.pa.nightskyapps.manager.AdsManager;

public class SohoSunDataActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AuroraImageLoader.ImageDownloadListener {

    private static final String TAG = SohoSunDataActivity.class.getName();
    /**
     * Directory prefix that loadLatestImage joins directly to a file name, so it keeps its
     * trailing slash; for example, "current_c2small.gif" becomes LATEST_URL followed by that name.
     */
    private final String LATEST_URL = "https://sohowww.nascom.nasa.gov/data/LATEST/";
    /**
     * %s takes the instrument folder name; for example, "c2" yields
     * .../realtime/c2/512/latest.jpg.
     */
    private final String REALTIME_URL_FORMAT = "https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg";
    private SwipeRefreshLayout refreshLayout = null;
    private WebView c2WebView = null;
    private WebView c3WebView = null;
    private WebView eit304WebView = null;
    private WebView eit195WebView = null;
    private WebView eit171WebView = null;
    private WebView eit284WebView = null;
    private ImageView c2ImageView = null;
    private ImageView c3ImageView = null;
    private ImageView eit304ImageView = null;
    private ImageView eit195ImageView = null;
    private ImageView eit171ImageView = null;
    private ImageView eit284ImageView = null;
    private Toast updatedToast;
    private Toast errorToast;
   /**
    * AdsManager singleton; its shouldShowAds decides whether the banner is shown, and it must be
    * set before updateAdVisibility runs.
    */
   private AdsManager purchaseStore;
    private AdView adView;


    /**
     * Any exception is only logged, so one failing view does not stop the remaining loads in
     * refreshImages.
     */
    private void loadLatestImage(WebView webView, String directory) {
        try {
            webView.loadUrl(LATEST_URL + directory);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Registers the emulator and one listed device as test devices; adView is looked up here, so
     * this must run after setContentView.
     */
    private void setupAds() {

        //Setup Ads
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("CECA9873F8F183EE65B7273CDFC69D59")
                .build();

        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(adRequest);

    }

    /**
     * When ads should be hidden, the frame is collapsed with GONE and the AdView is paused;
     * otherwise both are restored. The null checks let a layout without either view pass.
     */
    private void updateAdVisibility() {

        Boolean shouldHideAd = !purchaseStore.shouldShowAds();

        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.ads_layout);

        if (shouldHideAd) {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }

            if (adView != null) {
                adView.pause();
            }
        } else {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            if (adView != null) {
                adView.resume();
            }
        }

    }

    /**
     * The web loads and the image task run independently; only the task's callbacks clear the
     * refresh indicator.
     */
    private void refreshImages() {
        // Load data into web view tabs
        loadLatestImage(c2WebView, "current_c2small.gif");
        loadLatestImage(c3WebView, "current_c3small.gif");
        loadLatestImage(eit304WebView, "current_eit_304small.gif");
        loadLatestImage(eit195WebView, "current_eit_195small.gif");
        loadLatestImage(eit171WebView, "current_eit_171small.gif");
        loadLatestImage(eit284WebView, "current_eit_284small.gif");

        // Load data into static tab
        new AuroraImageLoader(SohoSunDataActivity.this).execute(
                String.format(REALTIME_URL_FORMAT, "c2"),
                String.format(REALTIME_URL_FORMAT, "c3"),
                String.format(REALTIME_URL_FORMAT, "eit_304"),
                String.format(REALTIME_URL_FORMAT, "eit_195"),
                String.format(REALTIME_URL_FORMAT, "eit_171"),
                String.format(REALTIME_URL_FORMAT, "eit_284"));
    }

    @Override
    public void onRefresh() {
        refreshImages();
    }

    @Override
    public void onImagesLoaded(Bitmap[] bitmaps) {
        // Index 0..5 maps to the views in the same order the URLs were passed to execute.
        c2ImageView.setImageBitmap(bitmaps[0]);
        c3ImageView.setImageBitmap(bitmaps[1]);
        eit304ImageView.setImageBitmap(bitmaps[2]);
        eit195ImageView.setImageBitmap(bitmaps[3]);
        eit171ImageView.setImageBitmap(bitmaps[4]);
        eit284ImageView.setImageBitmap(bitmaps[5]);
        // Ends the spinner started in onStart or by a swipe.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError() {
        // Only the spinner is cleared; the image views keep whatever they showed before.
        refreshLayout.setRefreshing(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soho_sun_data);
        updatedToast = Toast.makeText(this, getString(R.string.toast_simple_aurora_updated_text), Toast.LENGTH_SHORT);
        errorToast = Toast.makeText(this, R.string.toast_simple_aurora_updated_error, Toast.LENGTH_SHORT);

        // Setup Views
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_soho_sun_data);
        // A pull-down gesture calls onRefresh, which reloads everything.
        refreshLayout.setOnRefreshListener(this);

        TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() must run before addTab when the TabHost is found with findViewById.
        tabHost.setup();
        // The first tab holds the static images and the second holds the GIFs; each uses one
        // string for both tag and label.
        TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.Images_txt));
        spec.setContent(R.id.soho_static_tab);
        spec.setIndicator(getString(R.string.Images_txt));
        tabHost.addTab(spec);
        TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.Gif_txt));
        spec2.setContent(R.id.soho_gif_tab);
        spec2.setIndicator(getString(R.string.Gif_txt));
        tabHost.addTab(spec2);

        c2WebView = (WebView) this.findViewById(R.id.lasco_c2);
        c3WebView = (WebView) this.findViewById(R.id.lasco_c3);
        eit304WebView = (WebView) this.findViewById(R.id.eit_304a);
        eit195WebView = (WebView) this.findViewById(R.id.eit_195a);
        eit171WebView = (WebView) this.findViewById(R.id.eit_171a);
        eit284WebView = (WebView) this.findViewById(R.id.eit_284a);

        c2ImageView = (ImageView) this.findViewById(R.id.lasco_c2_static);
        c3ImageView = (ImageView) this.findViewById(R.id.lasco_c3_static);
        eit304ImageView = (ImageView) this.findViewById(R.id.eit_304a_static);
        eit195ImageView = (ImageView) this.findViewById(R.id.eit_195a_static);
        eit171ImageView = (ImageView) this.findViewById(R.id.eit_171a_static);
        eit284ImageView = (ImageView) this.findViewById(R.id.eit_284a_static);

        purchaseStore = AdsManager.getInstance();
        setupAds();
        updateAdVisibility();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads all images.
        refreshImages();

        // Posted to the view's queue so the indicator is switched on after the current layout
        // pass, not during onStart itself.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }
}
