package com.pa.nightskyapps.network;

import android.util.Log;

import com.pa.nightskyapps.helper.HttpFetcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DarknessInfoTask {

    private final String tag="DarknessInfoTask1";

    private final double latitude;
    private final double longitude;
    private final DarknessCallback callback;

    public interface DarknessCallback {
        void onTimes(long twilightStart, long twilightEnd);
        void onError(String message);
    }

    public DarknessInfoTask(double latitude, double longitude, DarknessCallback callback) {
        Log.e(tag,"DarknessInfoTask:" );
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    public void execute() {
        Log.e(tag, "doInBackground:");
        // Each call starts a new thread, so callbacks arrive off the main thread.
        new Thread(new DarknessTaskRunner(this)).start();
    }

    public static void runTask(DarknessInfoTask task) {
        task.fetchDarkness();
    }

    private void fetchDarkness() {
        try {
            // formatted=0 asks for ISO timestamps, which parseTimeMillis reads as UTC.
            String apiUrl = String.format("https://api.sunrise-sunset.org/json?lat=%s&lng=%s&formatted=0", latitude, longitude);
            Log.d(tag, "SUNSETAPI:1" + apiUrl);
            String response = new HttpFetcher().fetch(apiUrl);
            JSONObject json=new JSONObject(response);
            String twilight_end=json.getJSONObject("results").getString("astronomical_twilight_end");
            String twilight_begin=json.getJSONObject("results").getString("astronomical_twilight_begin");
            Log.d(tag, "json_index:" + response);
            Log.d(tag, "json_index:" + "twilight_end" + twilight_end);
            Log.d(tag, "json_index:" + "twilight_begin" + twilight_begin);
            // Darkness starts at the evening twilight end and ends at the morning twilight begin, so
            // the order is end then begin, matching onTimes(twilightStart, twilightEnd).
            Long end=parseTimeMillis(twilight_end);
            Long begin=parseTimeMillis(twilight_begin);
            Log.d(tag, "json_index:" + "twilight_end" + parseTimeMillis(twilight_end));
            Log.d(tag, "json_index:" + "twilight_begin" + parseTimeMillis(twilight_begin));
            notifyTimes(end, begin);

        } catch (JSONException e) {
            Log.e(tag, "UpdateInfoTask:JS" + e.getMessage());
            notifyError("JSONException:" + e.getMessage());

        } catch (Exception e) {
            if(e.getMessage() != null) {
                // This text is the usual NullPointerException message, likely from a null fetch
                // result, and is reported as "API Error".
                if(e.getMessage().contains("Attempt to invoke virtual method")){
                    notifyError("API Error");
                } else {
                    notifyError("Exception:" + e.getMessage());
                }
            } else {
                notifyError("Exception:" + "null");
            }
            Log.e(tag, "UpdateInfoTask:Ex:" + e.getMessage());
        }
    }

    private void notifyTimes(long twilightStart, long twilightEnd) {
        callback.onTimes(twilightStart, twilightEnd);
    }

    private void notifyError(String message) {
        callback.onError(message);
    }

    /**
     * Returns 0 for unparsable input, so callers cannot tell a failure from the epoch, and for the
     * API's "1970-01-01T00:00:01+00:00", its answer for a twilight that does not happen that day
     * (polar day or night), so every reader takes it as no time. Trailing
     * zone text such as "+00:00" is ignored by parse, for example "2024-01-01T18:30:00+00:00"
     * gives 18:30 UTC.
     */
    private Long parseTimeMillis(String time) {
        Long millis=(long)0;
        try {
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df2.setTimeZone(TimeZone.getTimeZone("UTC"));
            if(df2.parse(time) != null && !time.startsWith("1970-01-01")) {
                Date date = df2.parse(time);
                millis = Objects.requireNonNull(date).getTime();
            }
        } catch (Exception e) {
        }
        return millis;
    }

}
