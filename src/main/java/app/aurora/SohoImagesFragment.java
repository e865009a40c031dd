/*
 * Each of six image views gets a realtime JPEG URL that differs only in one path segment, with a
 * placeholder and an error drawable passed to the loader. onViewCreated binds the listener and
 * then calls onRefresh directly, so the first load takes the same path as a swipe. A
 * StartRefreshTask is posted to turn the spinner on, then loadImages runs. When connected, a
 * StopRefreshTask turns the spinner off 3000 ms later; offline, it is posted at once.
 */
package app.aurora;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.GalleryLayoutBinding;
import app.ui.LayoutIds;
import app.ui.DrawableIds;
import app.ui.StringRes;

import com.pa.nightskyapps.helper.GlideImageLoader;
import com.pa.nightskyapps.helper.SkyUtils;

/**
 * Fragment that shows six SOHO still images through GlideImageLoader and reloads them on a swipe.
 */
public class SohoImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreateView; every other method dereferences it, so none may run before the view
     * exists.
     */
    private GalleryLayoutBinding binding;

    public static SohoImagesFragment newInstance() {
        return new SohoImagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, LayoutIds.sohoImagesLayout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindRefreshListener();
        // Calling onRefresh instead of loadImages makes the first load show the spinner too.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.e("SohoImagesFragment", "onRefresh");
        // Queued rather than called, so the spinner turns on only after loadImages has returned
        // and set up its own stop task.
        binding.refreshLayout.post(new StartRefreshTask(SohoImagesFragment.this));

        loadImages();
    }
    private void bindRefreshListener() {
        binding.refreshLayout.setOnRefreshListener(this);
    }
    private void startRefresh() {

        binding.refreshLayout.setRefreshing(true);


    }
    private void stopRefresh() {

        Log.e("SohoImagesFragment", "onRefresh:postDelayed");
        binding.refreshLayout.setRefreshing(false);

    }
    private void loadImages() {

        // requireActivity throws if the fragment is not attached, so a refresh after detach fails
        // here.
        if (SkyUtils.isNetworkConnected(requireActivity())) {

            binding.imageFive.setVisibility(View.VISIBLE);
            binding.imageSix.setVisibility(View.VISIBLE);
            binding.imageFour.setVisibility(View.VISIBLE);
            binding.imageTwo.setVisibility(View.VISIBLE);
            binding.imageOne.setVisibility(View.VISIBLE);
            binding.imageThree.setVisibility(View.VISIBLE);
            // A new loader is built on each load with the same two drawable ids.
            GlideImageLoader imageLoader = new GlideImageLoader(DrawableIds.placeholderImage,DrawableIds.errorImage);

            // One segment fills the fixed path before /512/latest.jpg. The view names do not
            // follow the order of the segments: c2 goes to imageFive, and eit_171 goes to
            // imageOne.
            imageLoader.loadImage(requireActivity(), String.format("https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg","c2"), binding.imageFive);
            imageLoader.loadImage(requireActivity(), String.format("https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg","c3"), binding.imageSix);
            imageLoader.loadImage(requireActivity(), String.format("https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg","eit_304"), binding.imageFour);
            imageLoader.loadImage(requireActivity(), String.format("https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg","eit_195"), binding.imageTwo);
            imageLoader.loadImage(requireActivity(), String.format("https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg","eit_171"), binding.imageOne);
            imageLoader.loadImage(requireActivity(), String.format("https://sohowww.nascom.nasa.gov/data/realtime/%s/512/latest.jpg","eit_284"), binding.imageThree);

            android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            // The spinner stops after a fixed 3000 ms on the main looper, whether or not the
            // images have arrived.
            handler.postDelayed(new StopRefreshTask(SohoImagesFragment.this), 3000);


        } else {
            // With no network the message is set and the spinner stopped; the six image views are
            // hidden until a later refresh finds a connection.
            binding.footerText.setText(getResources().getString(StringRes.noNetworkMessage));
            // Posted after the start task of onRefresh, so the spinner it turns on stops again.
            binding.refreshLayout.post(new StopRefreshTask(SohoImagesFragment.this));

            binding.imageFive.setVisibility(View.GONE);
            binding.imageSix.setVisibility(View.GONE);
            binding.imageFour.setVisibility(View.GONE);
            binding.imageTwo.setVisibility(View.GONE);
            binding.imageOne.setVisibility(View.GONE);
            binding.imageThree.setVisibility(View.GONE);

        }
    }
    /**
     * Static entry points that let StartRefreshTask and StopRefreshTask reach the private spinner
     * methods.
     */
    public static void startRefreshFromTask(SohoImagesFragment fragment) {
        fragment.startRefresh();
    }

    public static void stopRefreshFromTask(SohoImagesFragment fragment) {
        fragment.stopRefresh();
    }
}
