/*
 * Shows a fixed live video page in a WebView with JavaScript enabled. Every link navigation stays
 * inside that WebView, and Back walks the page history before closing. A snackbar captions the
 * stream when the screen opens.
 */
package com.pa.nightskyapps.isstracker1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ViewIds;

public class LiveStream extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.liveStream);
        mWebView = findViewById(ViewIds.webView);
        CoordinatorLayout cLayout= findViewById(ViewIds.coordinatorLayout);

        if (mWebView != null) {
            mWebView.loadUrl("https://www.youtube.com/watch?v=O9mYwRlucZY");
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setVerticalScrollBarEnabled(false);
            // At SDK level M and below, the string-URL callback is used; later levels use the
            // request-based overload. Both load the target in this view and return true, so no
            // external browser opens.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                mWebView.setWebViewClient(new LegacyUrlClient());
            } else {
                mWebView.setWebViewClient(new UrlClient());
            }
        } else {
            // Without the WebView only a short toast appears, and the snackbar below is still
            // shown.
            Toast.makeText(getApplicationContext(),StringRes.webViewUnavailable,Toast.LENGTH_SHORT).show();
        }

        Snackbar snackbar = Snackbar.make(cLayout, "Live High-Definition Views from the International Space Station (Official NASA Stream)", Snackbar.LENGTH_LONG);
        snackbar.setTextMaxLines(5);
        snackbar.show();

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only a key-down Back is consumed. It steps back through the WebView history and finishes
        // the activity once no earlier page remains. Other keys go to the default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
        switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static class UrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    private static class LegacyUrlClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
