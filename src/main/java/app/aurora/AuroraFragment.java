/*
 * Shows an aurora forecast for one hemisphere, either as one still image reloaded by a 30-second
 * countdown or as a loop of frames stepped with a seek bar. onViewCreated wires listeners, builds
 * the timer and calls onRefresh, which loads the still image or, in animation mode, the frame
 * list. Both still-image callbacks restart the countdown, and its finish calls onRefresh again, so
 * the still image reloads in a cycle. The animating and loading flags and the shared images list
 * decide which path runs. Animation steps are posted on one Handler, and stopping the loop removes
 * animationRunnable from it.
 */
package app.aurora;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.PlayerLayoutBinding;
import app.event.NamedBitmap;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.StringRes;

import com.pa.nightskyapps.helper.GlideImageLoader;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.network.LoopImageLoader;

import java.util.ArrayList;

public class AuroraFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
    GlideImageLoader.ImageLoadCallback, LoopImageLoader.LoopImageCallback {

  /**
   * LoadCallback logs under the same literal tag, so messages from both classes filter together.
   */
  private final String logTag = "SimpleAurFRag1";

  private PlayerLayoutBinding binding;
  /**
   * Built by createTimer in onViewCreated. cancelTimer and startTimer use it without a null check,
   * so they rely on that call having run first.
   */
  private CountDownTimer refreshTimer;

  /**
   * Defaults to north. onCreate replaces it from the IMAGE_TO_LOAD argument, and it picks both the
   * still-image URL and the animation JSON URL.
   */
  private boolean northernHemisphere = true;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
   * every animation step is posted on it.
   */
  private final Handler handler = new Handler();
  /**
   * Frame list written by LoadCallback. It is null until the first list arrives; once it is
   * non-empty, entering animation mode or checking the toggle plays at once without reloading.
   */
  ArrayList<NamedBitmap> images = null;

  /**
   * Set true by loadImage and restartTimer and cleared in onPause; onResume restarts the countdown
   * only while it is false.
   */
  private boolean loading = false;
  /**
   * Flipped only by toggleAnimation; onRefresh and onPause branch on it.
   */
  private boolean animating = false;

  /**
   * Advances the seek bar one frame per second and wraps to 0 after the last frame; each progress
   * change makes the seek bar listener show that frame. Example: 24 frames give max 23, so
   * progress runs 0 to 23, then back to 0. It reposts itself, so it keeps going until removed; an
   * exception skips the repost and ends the loop.
   */
  private final Runnable animationRunnable =
      new Runnable() {
        @Override
        public void run() {
          try {
            if (binding.seekBar.getProgress() < binding.seekBar.getMax()) {
              Log.e(logTag, "animationRunnable:If");
              binding.seekBar.setProgress(binding.seekBar.getProgress() + 1);
            } else {
              Log.e(logTag, "animationRunnable:Else");
              binding.seekBar.setProgress(0);
            }
            handler.postDelayed(this, 1000);
          } catch (Exception e) {
            Log.e(logTag, "animationRunnable:exception" + e.getLocalizedMessage());
          }
        }
      };

  /**
   * Reached from the toggle through PlayAnimationClickListener; the toggle's checked state decides
   * play or stop.
   */
  void onMuteToggleClick(View view) {
    onAnimationClick();
  }

  /**
   * Reached from the play button through ToggleAnimationClickListener.
   */
  void onPlayButtonClick(View view) {
    toggleAnimation();
  }

  /**
   * Runs on the UI thread through LoadResultRunnable after LoadCallback stored the frames, so
   * images must be non-empty here. It closes the dialog and shows frame 0. It leaves the toggle
   * unchecked, so nothing plays until the user checks it.
   */
  void showLoadResult(ProgressDialog dialog) {
    dialog.dismiss();
    binding.refreshLayout.setRefreshing(false);
    binding.infoText.setVisibility(View.VISIBLE);
    binding.coverImage.setImageBitmap(images.get(0).bitmap);
    if (images.get(0).bitmap != null) {
      Log.e(logTag, "loadResultMax:" + images.size());
    } else {
      Log.e(logTag, "loadResultMax:0");
    }
    // Max is the frame count minus one, so progress indexes images directly: 10 frames give max 9,
    // and progress 0 to 9 maps to images.get(0) to images.get(9).
    binding.seekBar.setMax(images.size() - 1);
    binding.seekBar.setProgress(0);

    binding.muteToggle.setChecked(false);

    binding.muteToggle.setVisibility(View.VISIBLE);
    binding.seekBar.setVisibility(View.VISIBLE);
  }

  /**
   * Run through ShowRefreshRunnable posted on the refresh layout, so the change lands in that
   * view's queue.
   */
  void showRefreshing() {
    binding.refreshLayout.setRefreshing(true);
  }

  void hideRefreshing() {
    binding.refreshLayout.setRefreshing(false);
  }

  /**
   * Fetches the single forecast image for the chosen hemisphere; with no network it shows a
   * message, stops the spinner, and loading stays true.
   */
  private void loadImage() {
    loading = true;

    String imageUrl =
        northernHemisphere
            ? "https://services.swpc.noaa.gov/images/aurora-forecast-northern-hemisphere.jpg"
            : "https://services.swpc.noaa.gov/images/aurora-forecast-southern-hemisphere.jpg";

    if (SkyUtils.isNetworkConnected(requireActivity())) {
      // The fragment itself is the callback, and both onSuccess and onFailure lead to
      // onImageReady.
      new GlideImageLoader(DrawableIds.imagePlaceholder, DrawableIds.imageError, this)
          .loadWithCallbacks(requireActivity(), imageUrl, binding.coverImage);
    } else {
      binding.infoText.setVisibility(View.VISIBLE);
      binding.infoText.setText(getResources().getString(StringRes.noInternet));
      // Posted rather than called: onRefresh posted the spinner-on step just before, and the view
      // queue runs posts in order. A direct call would run first and leave the spinner on.
      binding.refreshLayout.post(new StopRefreshRunnable(this));
    }
  }

  /**
   * The progress dialog cannot be cancelled, so it stays up until LoadCallback closes it on success
   * or error.
   */
  private void loadAnimation() {
    ProgressDialog dialog = new ProgressDialog(requireActivity());
    dialog.setMessage(getString(StringRes.loadingMessage));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.show();

    String jsonUrl =
        northernHemisphere
            ? "https://services.swpc.noaa.gov/products/animations/ovation_north_24h.json"
            : "https://services.swpc.noaa.gov/products/animations/ovation_south_24h.json";

    // LoadCallback gets the fragment and the dialog so it can store the frames and close this
    // dialog.
    new LoopImageLoader(new LoadCallback(this, dialog), jsonUrl).execute();
  }

  /**
   * Runs showLoadResult on the UI thread. If the fragment is detached, requireActivity throws;
   * that is only logged and the dialog is left as is.
   */
  void loadResult(ProgressDialog dialog) {
    Log.e(logTag, "loadResult");
    try {
      requireActivity().runOnUiThread(new LoadResultRunnable(this, dialog));
    } catch (Exception e) {
      Log.e(logTag, "loadResult" + e.getLocalizedMessage());
    }
  }

  /**
   * onCreate reads the flag back under the same key; true selects the northern hemisphere.
   */
  public static AuroraFragment newInstance(boolean isForNorthernHemisphere) {
    AuroraFragment fragment = new AuroraFragment();
    Bundle args = new Bundle();
    args.putBoolean("IMAGE_TO_LOAD", isForNorthernHemisphere);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Shared end of both still-image outcomes: stops the spinner in post order, shows infoText for
   * the countdown text and restarts the countdown.
   */
  private void onImageReady() {
    binding.refreshLayout.post(new StopRefreshRunnable(this));

    binding.infoText.setVisibility(View.VISIBLE);

    restartTimer();
  }

  /**
   * Offline the countdown is not started, so the image only reloads on a manual refresh.
   */
  private void startTimer() {
    if (SkyUtils.isNetworkConnected(requireActivity())) {
      refreshTimer.start();
    }
  }

  private void stopAnimation() {
    if (handler != null) {
      handler.removeCallbacks(animationRunnable);
    }
  }

  /**
   * Cancel comes before start so a running countdown begins again at 30 seconds. loading is then
   * set true, so onResume skips startTimer until onPause clears it. Any exception, such as a timer
   * that was never built, is swallowed.
   */
  private void restartTimer() {

    try {
      cancelTimer();
      startTimer();
      loading = true;
    } catch (Exception e) {
    }
  }

  private void cancelTimer() {

    refreshTimer.cancel();
  }

  /**
   * Leaving animation mode goes through the refresh path, which stops the frames, shows the current
   * image and brings back the refresh countdown; entering it stops the countdown and
   * then either plays cached frames or loads them.
   */
  private void toggleAnimation() {
    // Toggle Mode
    animating = !animating;

    if (!animating) {

      // The refresh path stops the frames and loads the current image, which restarts the timer.
      onRefresh();

      binding.muteToggle.setVisibility(View.GONE);
      binding.seekBar.setVisibility(View.GONE);
    } else {
      // Cancelling the timer next stops onTick from overwriting this message.
      binding.infoText.setText(getResources().getString(StringRes.animationInfo));
      // cancel timer
      cancelTimer();

      // When detached it returns before touching frames or listeners, and the mode flag stays
      // flipped.
      if (!isAdded()) {
        return;
      }
      // Cached frames start after one second; otherwise loadAnimation fetches them, and
      // showLoadResult leaves the toggle unchecked.
      if (null != images && images.size() > 0) {

        binding.muteToggle.setVisibility(View.VISIBLE);
        binding.seekBar.setVisibility(View.VISIBLE);

        handler.postDelayed(animationRunnable, 1000);
      } else {
        Log.e(logTag, "onAnimationClick:else");
        loadAnimation();
      }

      // Listeners are set again on each entry into animation mode, replacing the earlier ones. A
      // null frame list or an out-of-range progress throws inside, and that is ignored.
      binding.seekBar.setOnSeekBarChangeListener(
          new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

              try {
                binding.coverImage.setImageBitmap(images.get(progress).bitmap);

              } catch (Exception e) {
              }
            }
          });

      binding.muteToggle.setOnClickListener(new PlayAnimationClickListener(this));
    }
  }

  /**
   * Called from onViewCreated, so binding exists before any listener can fire.
   */
  private void setupListeners() {
    binding.refreshLayout.setOnRefreshListener(this);

    binding.playButton.setOnClickListener(new ToggleAnimationClickListener(this));
  }

  /**
   * Builds the 30-second, one-second-tick countdown once and only while attached; it does not
   * start it. Each tick writes the whole seconds left, so 25,400 ms shows 25 because the division
   * truncates. onFinish calls onRefresh to reload.
   */
  private void createTimer() {

    if (isAdded()) {
      try {

        if (refreshTimer == null) {
          refreshTimer =
              new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                  if (isAdded() && requireActivity() != null) {
                    String timeString =
                        requireActivity().getResources().getString(StringRes.nextRefreshIn)
                            + " "
                            + millisUntilFinished / 1000
                            + " "
                            + requireActivity().getResources().getString(StringRes.seconds);
                    binding.infoText.setText(timeString);
                  }
                }

                public void onFinish() {
                  onRefresh();
                }
              };
        }
      } catch (Exception e) {
        Log.e(logTag, "Tick:Error" + e.getMessage());
      }
    }
  }

  /**
   * When checked, cached frames play after one second or the frames are loaded. When unchecked,
   * pending steps are removed and the seek bar stays on its current frame.
   */
  public void onAnimationClick() {
    Log.e(logTag, "onAnimationClick");
    try {

      final boolean isValueChecked = binding.muteToggle.isChecked();
      Log.e(logTag, "onAnimationClick:" + isValueChecked);
      if (isValueChecked) {
        if (null != images && images.size() > 0) {
          handler.postDelayed(animationRunnable, 1000);
        } else {
          Log.e(logTag, "onAnimationClick:else");
          loadAnimation();
        }
      } else {
        handler.removeCallbacks(animationRunnable);
      }

    } catch (Exception e) {
      Log.e(logTag, "onAnimationClick" + e.getLocalizedMessage());
    }
  }

  @Override
  public void onFailure() {
    Log.e(logTag, "onLoadImageFailed");
    onImageReady();
  }

  @Override
  public void onSuccess() {
    Log.e(logTag, "onLoadImageSuccess");
    onImageReady();
  }

  /**
   * Only logs; the animation frames reach images through LoadCallback instead.
   */
  @Override
  public void onImages(ArrayList<NamedBitmap> images) {
    Log.e(logTag, "onImageLoaded");
  }

  @Override
  public void onError(String errorMessage) {
    Log.e(logTag, "onError" + errorMessage);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      northernHemisphere = getArguments().getBoolean("IMAGE_TO_LOAD");
    }
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    binding = DataBindingUtil.inflate(inflater, LayoutIds.playerLayout, container, false);

    return binding.getRoot();
  }

  /**
   * Stops the countdown and the frame loop. Clearing loading lets onResume restart the countdown.
   * In animation mode the toggle is unchecked to match the stopped loop.
   */
  @Override
  public void onPause() {

    Log.e(logTag, "onPauseonPause");

    // cancel timer
    cancelTimer();
    loading = false;

    stopAnimation();
    if (animating) {
      binding.muteToggle.setChecked(false);
    }

    super.onPause();
  }

  /**
   * Shows the spinner in post order and hides infoText until a result arrives. It then reloads
   * frames in animation mode, ignoring any exception, or stops the frames and reloads the still
   * image.
   */
  @Override
  public void onRefresh() {

    Log.e(logTag, "onRefresh");

    binding.refreshLayout.post(new ShowRefreshRunnable(this));

    binding.infoText.setVisibility(View.INVISIBLE);

    if (animating) {
      try {
        loadAnimation();
      } catch (Exception e) {

      }
    } else {
      if (handler != null) {
        handler.removeCallbacks(animationRunnable);
      }
      loadImage();
    }
  }

  /**
   * Does nothing before createTimer has built the timer, and nothing while loading is true.
   */
  @Override
  public void onResume() {
    super.onResume();
    Log.e(logTag, "onResumeonResume");
    if (null != refreshTimer && !loading) {
      Log.e(logTag, "onResumestartTimer");
      startTimer();
    }
  }

  @Override
  public void onStop() {
    Log.e(logTag, "onStoponStop");
    super.onStop();
  }

  /**
   * Order matters: listeners and the timer must exist before onRefresh, because the image
   * callbacks restart the timer.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupListeners();
    createTimer();
    onRefresh();
  }
}
