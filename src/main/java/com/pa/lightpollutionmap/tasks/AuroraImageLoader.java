/*
 * Each execute call starts its own thread, fetches and decodes the URLs one after another, and
 * posts a single callback through a Handler on the main looper.
 */
package com.pa.lightpollutionmap.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image of each URL on a background thread and hands the bitmaps, in URL order, to
 * the listener on the main thread; any failure reports onLoadError instead.
 */
public class AuroraImageLoader {

    public interface ImageDownloadListener {
        void onImagesLoaded(Bitmap[] bitmaps);

        void onLoadError();
    }

    private final ImageDownloadListener listener;

    public AuroraImageLoader(ImageDownloadListener listener) {
        this.listener = listener;
    }

    public void execute(final String... urls) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Slot i holds the bitmap of urls[i]; BitmapFactory.decodeStream returns null for
                // data it cannot decode, leaving that slot null with no error callback.
                final Bitmap[] bitmaps = new Bitmap[urls.length];
                try {
                    // The first URL that throws ends the loop and drops the bitmaps already
                    // decoded in favour of onLoadError; an empty urls array yields onImagesLoaded
                    // with an empty array.
                    for (int i = 0; i < urls.length; i++) {
                        InputStream image = new URL(urls[i]).openStream();
                        bitmaps[i] = BitmapFactory.decodeStream(image);
                        image.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImagesLoaded(bitmaps);
                        }
                    });
                } catch (Exception ex) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadError();
                        }
                    });
                }
            }
        }).start();
    }
}
