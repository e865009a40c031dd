/*
 * Shows six SOHO animated GIFs, each loaded into its own WebView from a fixed URL, and reloads
 * them on a swipe-to-refresh gesture. onViewCreated binds the refresh listener and loads once,
 * while onRefresh also posts a StartRunnable before loading. When connected, the WebViews are
 * shown and a StopRunnable is posted three seconds later. Offline, a no-network message is set,
 * the StopRunnable is posted at once and the WebViews are hidden. startRefreshFromTask and
 * stopRefreshFromTask are static entry points that switch the spinner on and off.
 */
package app.aurora;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.ArticleLayoutBinding;
import app.ui.LayoutIds;
import app.ui.StringRes;

import com.pa.nightskyapps.helper.SkyUtils;

public class SohoGifFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {
 /**
  * Set in onCreateView and read by every later method, so none of them may run before the view
  * exists.
  */
 private ArticleLayoutBinding binding;
    public static SohoGifFragment newInstance() {
        return new SohoGifFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Data binding inflates the layout and gives typed access to the refresh layout, the six
        // WebViews and the footer text.
        binding = DataBindingUtil.inflate(inflater, LayoutIds.sohoGifLayout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike onRefresh, the first load posts no start task, so only the stop task follows it.
        bindRefreshListener();
        loadGifs();
    }
    private void bindRefreshListener() {
        binding.refreshLayout.setOnRefreshListener(this);
    }
    private void startRefresh() {
        binding.refreshLayout.setRefreshing(true);


    }

    private void loadGifs() {

        // requireActivity throws if the fragment is detached, so a load or refresh after detach
        // fails here.
        if (SkyUtils.isNetworkConnected(requireActivity())) {

            binding.notesWebView.setVisibility(View.VISIBLE);
            binding.extraWebView.setVisibility(View.VISIBLE);
            binding.footerWebView.setVisibility(View.VISIBLE);
            binding.summaryWebView.setVisibility(View.VISIBLE);
            binding.contentWebView.setVisibility(View.VISIBLE);
            binding.imageWebView.setVisibility(View.VISIBLE);

            // Each URL substitutes one file name into the same fixed folder path; the six names
            // differ only in their middle part.
            loadGif(binding.notesWebView, String.format("https://sohowww.nascom.nasa.gov/data/LATEST/%s","current_c2small.gif"));
            loadGif(binding.extraWebView, String.format("https://sohowww.nascom.nasa.gov/data/LATEST/%s","current_c3small.gif"));
            loadGif(binding.footerWebView, String.format("https://sohowww.nascom.nasa.gov/data/LATEST/%s","current_eit_304small.gif"));
            loadGif(binding.summaryWebView, String.format("https://sohowww.nascom.nasa.gov/data/LATEST/%s","current_eit_195small.gif"));
            loadGif(binding.contentWebView, String.format("https://sohowww.nascom.nasa.gov/data/LATEST/%s","current_eit_171small.gif"));
            loadGif(binding.imageWebView, String.format("https://sohowww.nascom.nasa.gov/data/LATEST/%s","current_eit_284small.gif"));

            // The spinner stops after a fixed 3000 ms on the main looper, not when the WebViews
            // finish loading.
            android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            handler.postDelayed(new StopRunnable(SohoGifFragment.this), 3000);


        } else {
            binding.footerText.setText(getResources().getString(StringRes.noNetworkMessage));
            // Posted after the start task of onRefresh, so the spinner it turns on stops again.
            binding.refreshLayout.post(new StopRunnable(SohoGifFragment.this));

            // Hiding the WebViews leaves the footer message in place of the GIFs until a refresh
            // finds a connection.
            binding.notesWebView.setVisibility(View.GONE);
            binding.extraWebView.setVisibility(View.GONE);
            binding.footerWebView.setVisibility(View.GONE);
            binding.summaryWebView.setVisibility(View.GONE);
            binding.contentWebView.setVisibility(View.GONE);
            binding.imageWebView.setVisibility(View.GONE);

        }
    }

    /**
     * Static entry point for StopRunnable, calling the private stopRefresh on the given fragment.
     */
    public static void stopRefreshFromTask(SohoGifFragment fragment) {
        fragment.stopRefresh();
    }

    private void stopRefresh() {
        Log.e("SohoGifFragment", "onRefresh:postDelayed");
        binding.refreshLayout.setRefreshing(false);

    }

    @Override
    public void onRefresh() {
        Log.e("SohoGifFragment", "onRefresh");
        // The start task runs later from the layout's queue, after loadGifs below has already
        // returned.
        binding.refreshLayout.post(new StartRunnable(SohoGifFragment.this));

        loadGifs();
    }

    /**
     * Static entry point for StartRunnable, calling the private startRefresh on the given
     * fragment.
     */
    public static void startRefreshFromTask(SohoGifFragment fragment) {
        fragment.startRefresh();
    }

    /**
     * Installs a client that keeps every navigation inside this WebView, then loads the GIF URL;
     * the URL is loaded even if setting the client threw.
     */
    private void loadGif(WebView web_view, String data) {

        try {
            web_view.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true tells the WebView the navigation was
                    // handled, so it stays in this view.
                    view.loadUrl(url);
                    return true;
                }
            });
        } catch (Exception e) {

        }

        web_view.loadUrl(data);

    }
}
