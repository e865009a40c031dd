/*
 * Shows aurora, weather and darkness text for a location, filled in by three public update methods
 * that return early when the fragment is not added. A missing value switches that field to the
 * supplied error text, or to "Server Error" when none is given. Missing means an aurora time of 0,
 * a temperature or cloud cover of -1000.0, or either twilight time 0. A valid darkness window
 * stores its start and end times and starts a TwilightUpdateRunnable on the shared handler. That
 * runnable reads the times through the static accessors and rewrites the twilight text every
 * second, and onPause removes it. Aurora updates also notify a WidgetUpdater, but only while the
 * host is an active MapsActivityT.
 */
package app.aurora;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pa.nightskyapps.MapsActivityT;

import app.databinding.TileInfoBinding;
import app.event.AuroraInfo;
import app.event.DarknessInfo;
import app.event.MyLocation;
import app.event.WeatherInfo;
import app.ui.LayoutIds;

import com.pa.nightskyapps.helper.InfoHelper;
import com.pa.nightskyapps.helper.TemperatureFormatter;

import widget.bridge.WidgetUpdater;

public class TileInfoFragment extends Fragment {

    private boolean loading = false;
    /**
     * Created lazily by ensureCalculator on the first aurora or darkness update; weather updates
     * never use it.
     */
    private InfoHelper twilightCalculator;
    private TileInfoBinding binding;
    /**
     * Twilight start and end from the latest darkness update; 0 means no valid window, and
     * TwilightUpdateRunnable skips its text update while either is 0.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Delay in milliseconds before the first countdown tick; later ticks use the runnable's own
     * 1000L.
     */
    private final int refreshDelay= 1000;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * ticks run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * A single instance, so removeCallbacks in onPause and updateDarknessInfo can find the queued
     * tick; it reposts itself on the same handler.
     */
    private final Runnable updateRunnable = new TwilightUpdateRunnable(TileInfoFragment.this);

     public static TileInfoFragment newInstance() {
        return new TileInfoFragment();
    }

    /**
     * Package-private accessors that let TwilightUpdateRunnable read state that stays private
     * here.
     */
    static TileInfoBinding getBinding(TileInfoFragment fragment) {
        return fragment.binding;
    }

    static InfoHelper getTwilightCalculator(TileInfoFragment fragment) {
        return fragment.twilightCalculator;
    }

    static long getStartTime(TileInfoFragment fragment) {
        return fragment.startTime;
    }

    static long getEndTime(TileInfoFragment fragment) {
        return fragment.endTime;
    }

    static Handler getHandler(TileInfoFragment fragment) {
        return fragment.handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * requireActivity throws when detached, and any host other than MapsActivityT counts as
     * inactive.
     */
    private boolean isMapsActivityActive() {
        if (requireActivity() instanceof MapsActivityT) {
            return ((MapsActivityT) requireActivity()).isActive();
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(
                inflater, LayoutIds.tileInfoLayout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Removing the tick stops the countdown while paused; in this class it restarts only
            // when updateDarknessInfo next gets a valid window.
            handler.removeCallbacks(updateRunnable);
        }
    }

    private void updateWidget(MyLocation location) {
        // Widget updates are skipped unless the host activity reports itself active.
        if (!isMapsActivityActive()) {
            return;
        }

        try {
            // Widget failures are logged and dropped, so the aurora text already set stays on
            // screen.
            WidgetUpdater updater = new WidgetUpdater(requireActivity());
            updater.notifyLocation(location);
        } catch (Exception e) {
            Log.e("TileInfoFragment1", "updateWidget:error" + e.getLocalizedMessage());
        }
    }

    private void ensureCalculator() {
        if (twilightCalculator == null) {
            twilightCalculator = new InfoHelper(requireContext());
        }
    }

    public void updateAuroraInfo(AuroraInfo auroraInfo, MyLocation location) {
        if (!isAdded()) {
            return;
        }

        ensureCalculator();
        Log.e("TileInfoFragment1", "updateAuroraInfo:AuroraInfo:" + auroraInfo.getAuroraError());

        // An aurora time of 0 means no data, so the error text is shown instead and the widget is
        // not updated.
        if (auroraInfo.getAuroraTime() != 0) {
            SpannableStringBuilder aurora = twilightCalculator.buildAuroraInfo(auroraInfo);
            binding.auroraText.setText(aurora, TextView.BufferType.SPANNABLE);
            updateWidget(location);
        } else {

            if(auroraInfo.getAuroraError().isEmpty()){
                binding.auroraText.setText("Server Error");
            } else {
                binding.auroraText.setText(auroraInfo.getAuroraError());
            }

        }

    }

    public void updateWeatherInfo(WeatherInfo weatherInfo) {
        if (!isAdded()) {
            return;
        }

        // -1000.0 marks a missing value
        if (weatherInfo.getTemperature() != -1000.0 && weatherInfo.getCloudCover() != -1000.0) {
            // Temperature formatting is delegated to a TemperatureFormatter built per call from
            // the current context.
            TemperatureFormatter formatter = new TemperatureFormatter(requireContext());
            String temperature = formatter.formatTemperature(weatherInfo.getTemperature());
            // The cloud cover is shown as a percentage, e.g. 40.0 gives "40.0 %".
            String cloudCover = weatherInfo.getCloudCover()+" %";
            // The fixed format puts a symbol before each value, padded with spaces.
            binding.weatherText.setText(String.format("    \uD83C\uDF21%s     ☁ %s", temperature,cloudCover));
        } else {
            // Unlike the aurora path, this one checks the error for null before testing whether it
            // is empty.
            if(weatherInfo.getWeatherError() != null && !weatherInfo.getWeatherError().isEmpty()){
                binding.weatherText.setText(weatherInfo.getWeatherError());
            }else{
                binding.weatherText.setText("Server Error");
            }

        }

    }

    public void updateDarknessInfo(final DarknessInfo darknessInfo) {
        if (!isAdded()) {
            return;
        }

        ensureCalculator();
        // The times are stored before validation, so an invalid update leaves 0 here. The running
        // tick then keeps rescheduling but skips its text update.
        startTime = darknessInfo.getTwilightStart();
        endTime = darknessInfo.getTwilightEnd();
        // A 0 in either time marks a missing window; the time line is cleared so no stale duration
        // stays on screen.
        if(startTime == 0 || endTime == 0 ){


            if(darknessInfo.getDarknessError() != null && !darknessInfo.getDarknessError().isEmpty()){
                binding.darknessTitle.setText(darknessInfo.getDarknessError());
                binding.darknessTimeText.setText("");
            }else{
                binding.darknessTitle.setText("Server Error");
                binding.darknessTimeText.setText("");
            }
        } else {
            // The title and the time line are both derived from the same start and end times.
            String darkness = twilightCalculator.describeDarknessStatus(startTime, endTime);
            Log.e("TileInfoFragment1", "updateDarknessInfo:title:" + darkness);
            String duration = twilightCalculator.describeDarknessTime(startTime, endTime);

            binding.darknessTitle.setText(darkness);
            binding.darknessTimeText.setText(duration);
            // Only one countdown runs: a queued tick is dropped before the new one is posted.
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, refreshDelay);
        }


    }
}
