/*
 * Downloads a short sequence of images on a background thread. execute starts a thread that runs
 * loadImages via ImageLoopRunnable. loadImages reads a JSON array of entries and fetches and
 * decodes each entry's image. notifyResult then reports the list or an error message through
 * LoopImageCallback on that worker thread.
 */
package com.pa.nightskyapps.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.pa.nightskyapps.helper.HttpFetcher;

import app.event.NamedBitmap;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoopImageLoader {

    private final String tag="LoadLoopImageTask21";

    private final String url;
    private final LoopImageCallback callback;

    public interface LoopImageCallback {
        void onImages(ArrayList<NamedBitmap> images);
        void onError(String message);
    }

    public LoopImageLoader(LoopImageCallback callback, String url) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new ImageLoopRunnable(this)).start();
    }

    public static void runLoad(LoopImageLoader loader) {
        loader.loadImages();
    }

    /**
     * Any exception, whether from the fetch, JSON parsing, a non-object entry or an image
     * download, abandons the whole batch and discards images already decoded.
     */
    private void loadImages() {
        try {
            Log.e(tag, "doInBackground" + url);
            HttpFetcher fetcher=new HttpFetcher();
            ArrayList imgs = new ArrayList();
            String response = fetcher.fetch(url);
            if (response != null) {
                JSONArray entries = new JSONArray(response);
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject item = (JSONObject) entries.get(i);
                    String loop_url = item.getString("url");
                    // Entry urls are paths appended to the services.swpc.noaa.gov host;
                    // decodeStream returns null for undecodable data, and that null is stored as
                    // is.
                    InputStream image = (InputStream) new URL("https://services.swpc.noaa.gov" + loop_url).getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(image);
                    imgs.add(new NamedBitmap(loop_url, bitmap));
                    // Breaks after adding index 5, so at most six images are kept: a 20-entry
                    // array yields six, and an empty array sends an empty list to onImages.
                    if (i == 5) {
                        break;
                    }
                }
                notifyResult(imgs, "");
            } else {
                notifyResult(null, "Issue with JSON response");
            }
        } catch(Exception ex){
            notifyResult(null, "Exception Issue:" + ex.getLocalizedMessage() );
        }
    }

    private void notifyResult(ArrayList images, String message) {
        Log.e(tag, "onPostExecute" + images);
        if (images != null) {
            callback.onImages(images);
        } else {
            callback.onError(message);
        }
    }

}
