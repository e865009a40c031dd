/*
 * Shows the latest solar images in two tabs: animated GIFs that each WebView loads straight from
 * the LATEST directory, and static realtime JPEGs that AuroraImageLoader downloads into the
 * matching ImageViews. Both onStart and the swipe-to-refresh gesture call loadImages. The loader
 * reports back through onImagesLoaded or onLoadError, and both of these stop the refresh spinner.
 * Ads are requested once in onCreate, and their container is shown or hidden according to
 * AdsManager.
 */
package com.pa.lightpollutionmap;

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
import com.pa.nightskyapps.manager.AdsManager;
import com.pa.lightpollutionmap.tasks.AuroraImageLoader;

public class SohoSunDataActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AuroraImageLoader.ImageDownloadListener {

    private static final String TAG = SohoSunDataActivity.class.getName();
    /**
     * Base for the animated images: loadImages appends a file name, so "current_c2small.gif" gives
     * dataUrl + "current_c2small.gif".
     */
    private final String dataUrl = "https://sohowww.nascom.nasa.gov/data/LATEST/";
    /**
     * The %s takes an instrument key, so "c2" becomes .../data/realtime/c2/512/latest.jpg.
     */
    private final String realtimeUrlFormat = "https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg";
    private SwipeRefreshLayout refreshLayout = null;
    private AdsManager premiumManager;
    private AdView adView;
    private Toast updatedToast, errorToast;
    /**
     * Each WebView here pairs with the ImageView of the same instrument in the next field line,
     * one pair per tab entry.
     */
    private WebView lasco2View = null, lasco3View = null, eit304View = null, eit195View = null, eit171View = null, eit284View = null;
    private ImageView lasco2Image = null, lasco3Image = null, eit304Image = null, eit195Image = null, eit171Image = null, eit284Image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soho_sun_data);

        updatedToast = Toast.makeText(SohoSunDataActivity.this, getString(R.string.toast_simple_aurora_updated_text), Toast.LENGTH_SHORT);
        errorToast = Toast.makeText(SohoSunDataActivity.this, R.string.toast_simple_aurora_updated_error, Toast.LENGTH_SHORT);
        // The root view is the SwipeRefreshLayout, so a pull-down gesture anywhere calls onRefresh
        // on this activity.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_soho_sun_data);
        refreshLayout.setOnRefreshListener(this);
        TabHost tabs = (TabHost) findViewById(R.id.tabHost);
        // A TabHost looked up by id has to be set up before addTab is called.
        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec(getString(R.string.Images_txt));
        spec.setContent(R.id.soho_static_tab);
        spec.setIndicator(getString(R.string.Images_txt));
        tabs.addTab(spec);

        spec = tabs.newTabSpec(getString(R.string.Gif_txt));
        spec.setContent(R.id.soho_gif_tab);
        spec.setIndicator(getString(R.string.Gif_txt));
        tabs.addTab(spec);

        lasco2View = (WebView) findViewById(R.id.lasco_c2);
        lasco3View = (WebView) findViewById(R.id.lasco_c3);
        eit304View = (WebView) findViewById(R.id.eit_304a);
        eit195View = (WebView) findViewById(R.id.eit_195a);
        eit171View = (WebView) findViewById(R.id.eit_171a);
        eit284View = (WebView) findViewById(R.id.eit_284a);
        lasco2Image = (ImageView) findViewById(R.id.lasco_c2_static);
        lasco3Image = (ImageView) findViewById(R.id.lasco_c3_static);
        eit304Image = (ImageView) findViewById(R.id.eit_304a_static);
        eit195Image = (ImageView) findViewById(R.id.eit_195a_static);
        eit171Image = (ImageView) findViewById(R.id.eit_171a_static);
        eit284Image = (ImageView) findViewById(R.id.eit_284a_static);

        premiumManager = AdsManager.getInstance();
        loadAds();
        updateAdVisibility();
    }

    private void loadAds() {
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(request);
    }

    private void updateAdVisibility() {
        // hideAds is the inverse of shouldShowAds; when ads are hidden the AdView is also paused,
        // not only made invisible.
        Boolean hideAds = !premiumManager.shouldShowAds();
        FrameLayout layout = (FrameLayout) findViewById(R.id.ads_layout);
        if (hideAds) {
            // The null checks let this run with a layout that lacks the ads container or when
            // loadAds has not set adView.
            if (layout != null)
                layout.setVisibility(View.GONE);
            if (adView != null)
                adView.pause();
        } else {
            if (layout != null)
                layout.setVisibility(View.VISIBLE);
            if (adView != null)
                adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadImages();
        // setRefreshing is posted so it runs after the view is laid out; the spinner then stays on
        // until the loader calls back.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void loadImages() {
        // Start loading the animations first
        loadImageInto(lasco2View, "current_c2small.gif");
        loadImageInto(lasco3View, "current_c3small.gif");
        loadImageInto(eit304View, "current_eit_304small.gif");
        loadImageInto(eit195View, "current_eit_195small.gif");
        loadImageInto(eit171View, "current_eit_171small.gif");
        loadImageInto(eit284View, "current_eit_284small.gif");

        // Then start loading the static images
        AuroraImageLoader loader = new AuroraImageLoader(SohoSunDataActivity.this);
        // onImagesLoaded reads index 0 as c2 through index 5 as eit_284, so the order of these six
        // URLs must stay in step with it.
        loader.execute(String.format(realtimeUrlFormat, "c2"),
                String.format(realtimeUrlFormat, "c3"),
                String.format(realtimeUrlFormat, "eit_304"),
                String.format(realtimeUrlFormat, "eit_195"),
                String.format(realtimeUrlFormat, "eit_171"),
                String.format(realtimeUrlFormat, "eit_284"));
    }

    private void loadImageInto(WebView webView, String imageFileName) {
        try {
            // Any exception is logged and swallowed, so one failing view does not stop the
            // remaining loads.
            webView.loadUrl(dataUrl + imageFileName);
        } catch (Exception ex) {
            Log.i(TAG, ex.toString());
        }
    }

    @Override
    public void onRefresh() {
        // The gesture has already turned the spinner on, and the loader's callback turns it off
        // again.
        loadImages();
    }

    @Override
    public void onImagesLoaded(Bitmap[] bitmaps) {
        // The array must hold at least six bitmaps, in the same order as the URLs passed to the
        // loader.
        lasco2Image.setImageBitmap(bitmaps[0]);
        lasco3Image.setImageBitmap(bitmaps[1]);
        eit304Image.setImageBitmap(bitmaps[2]);
        eit195Image.setImageBitmap(bitmaps[3]);
        eit171Image.setImageBitmap(bitmaps[4]);
        eit284Image.setImageBitmap(bitmaps[5]);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError() {
        // Only the spinner is stopped, so the previously shown static images stay in place.
        refreshLayout.setRefreshing(false);
    }
}
