/*
 * A background work job that fetches the picture-of-the-day image and records where it was saved.
 * doWork downloads the URL from its input into a fixed file, then loads the cached entry, sets its
 * source to that path and saves it back, returning the path as output data. Any download error
 * ends the job as failed before the cache is touched.
 */
package com.pa.nightskyapps.dailySpaceView;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pa.nightskyapps.helper.SpaceCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.network.ArticleInfo;

/**
 * Downloads the picture of the day from KEY_IMAGE_URL into the app's files and stores its path as
 * the source of the cached entry, where the space image widget and DailySpaceViewActivity read it.
 */
public class SaveDailySpaceViewImage extends Worker {

    public SaveDailySpaceViewImage(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String imageUrl = getInputData().getString("KEY_IMAGE_URL");
        // Without a URL there is nothing to fetch, so the work fails at once and is not retried.
        if (imageUrl == null) {
            return Result.failure();
        }
        // The same file name is used on every run, so a new download overwrites the previous
        // image.
        File file = new File(getApplicationContext().getFilesDir(), "daily_space_view_image");
        try {
            // An HTTP error status makes getInputStream throw an IOException, which lands in the
            // failure branch below.
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, and that ends the copy.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("SaveDailySpaceView1", "doWork:" + e.getMessage());
            return Result.failure();
        }
        // Loading, changing and saving the entry keeps the cache's other fields as they were and
        // replaces only the source path.
        SpaceCache cache = new SpaceCache(getApplicationContext());
        ArticleInfo info = cache.loadSpaceData();
        info.setSource(file.getAbsolutePath());
        cache.saveSpaceData(info);
        return Result.success(new Data.Builder().putString("DEMO_WIDGET_WORKER", file.getAbsolutePath()).build());
    }
}
