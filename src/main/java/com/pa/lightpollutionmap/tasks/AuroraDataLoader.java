package com.pa.lightpollutionmap.tasks;

import android.os.Handler;
import android.os.Looper;

import com.pa.nightskyapps.network.LoopImageLoader;

import app.event.NamedBitmap;

import java.util.ArrayList;

/**
 * Loads the animation frames of each feed URL in turn through LoopImageLoader on a background
 * thread, then hands the lists, in URL order, to the listener on the main thread. Nothing is
 * cached, so fromCache is always false; one failed feed reports onDataError instead.
 */
public class AuroraDataLoader implements LoopImageLoader.LoopImageCallback {

    public interface AuroraDataListener {
        void onDataLoaded(ArrayList<ArrayList<NamedBitmap>> frames, boolean fromCache);

        void onDataError();
    }

    private final AuroraDataListener listener;
    /**
     * Never cleared, so a second execute on the same loader appends to the frames of the first.
     */
    private final ArrayList<ArrayList<NamedBitmap>> frames = new ArrayList<>();
    private boolean failed = false;

    public AuroraDataLoader(AuroraDataListener listener, boolean useCache) {
        this.listener = listener;
    }

    public void execute(final String... urls) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    LoopImageLoader.runLoad(new LoopImageLoader(AuroraDataLoader.this, url));
                }
                // Posted once after every feed has been tried, so the listener is called once per
                // run.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            listener.onDataError();
                        } else {
                            listener.onDataLoaded(frames, false);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onImages(ArrayList<NamedBitmap> images) {
        frames.add(images);
    }

    @Override
    public void onError(String message) {
        // Never reset, so one failed feed turns the whole run into onDataError.
        failed = true;
    }
}
