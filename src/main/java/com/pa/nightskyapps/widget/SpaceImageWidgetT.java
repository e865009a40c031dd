/*
 * Drives a widget that shows a daily space entry (text, image and a details button) cached through
 * SpaceCache. On update, premium users see the cached entry when its getUrl value equals today's
 * yyyy-MM-dd date and it has a body. Otherwise a fresh entry is fetched through ApodFetcher, or,
 * with no network, the cache is shown with a no-internet message. A fetched entry is cached,
 * displayed, and its body queued with DsvWorkerHelper as an image URL, and that worker's callback
 * can redraw through dispatchShowData. Every display path passes the five-element array from
 * toStringArray, whose positions buildRemoteViews relies on.
 */
package com.pa.nightskyapps.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.pa.nightskyapps.dailySpaceView.DailySpaceViewActivity;
import com.pa.nightskyapps.helper.DsvWorkerHelper;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.helper.SpaceCache;
import com.pa.nightskyapps.network.ApodFetcher;

import widget.bridge.SpaceImageWidgetCallback;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ViewIds;
import app.network.ArticleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpaceImageWidgetT extends BaseWidgetProvider implements ApodFetcher.ApodCallback {

    /**
     * Created lazily by ensureStorage, so every read and write calls ensureStorage first.
     */
    private SpaceCache dataStorage;

    private String[] toStringArray(ArticleInfo spi) {
        // Fixed positions: 0 summary, 1 label, 2 body, 3 source, 4 author. buildRemoteViews reads
        // index 3 as an image file path and 4 as a type, and index 2 is overwritten with status
        // messages.
        return new String[]{spi.getSummary(), spi.getLabel(), spi.getBody(), spi.getSource(), spi.getAuthor()};
    }

    private void ensureStorage() {
        if (dataStorage == null) {
            dataStorage = new SpaceCache(context);
        }
    }

    private void fetchDailySpace() {
        ApodFetcher fetcher = new ApodFetcher(context, this);
        fetcher.requestApod();
    }

    /**
     * Redraws from the cache only when showImage is true; false leaves the widget unchanged.
     */
    private void showStoredData(boolean showImage) {
        if (showImage) {
            updateViews(toStringArray(loadStoredData()));
        }
    }

    /**
     * A null URL skips saving; otherwise the save is queued as background work with the
     * application context.
     */
    private void saveImage(String imgUrl) {
        Log.i("SpaceImageWidget21", "saveToInternalStorage:" + imgUrl);
        if (imgUrl != null) {
            DsvWorkerHelper wm = new DsvWorkerHelper();
            wm.enqueueSaveImage(context.getApplicationContext(), imgUrl, new SpaceImageWidgetCallback(this));
        }
    }

    private void refreshWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, SpaceImageWidgetT.class));
        this.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public static void dispatchShowData(SpaceImageWidgetT w, boolean showImage) {
        w.showStoredData(showImage);
    }

    /**
     * Caches the entry before drawing so later updates and fallbacks read the same data; if
     * anything throws, the exception is logged and updateViews may not run.
     */
    private void showDailySpaceData(ArticleInfo spi) {
        try {
            String[] spis = toStringArray(spi);
            saveDailySpace(spi);
            updateViews(spis);
        } catch (Exception e) {
            Log.i("SpaceImageWidget21", "formatWeatherText:" + e.getLocalizedMessage());
        }

    }

    private ArticleInfo loadStoredData() {
        ensureStorage();
        return dataStorage.loadSpaceData();
    }

    protected PendingIntent createDailyPendingIntent(Context context) {

        return PendingIntent.getActivity(context, 0, new Intent(context, DailySpaceViewActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent createRefreshPendingIntent(Context context) {
        Intent refreshIntent = new Intent(context, this.getClass());
        refreshIntent.setAction("load_bg_locREFRESHSIW");
        return PendingIntent.getBroadcast(context, 0, refreshIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onApod(ArticleInfo data) {
        showDailySpaceData(data);
        saveImage(data.getBody());
    }

    @Override
    public void onError(String error) {

    }

    @Override
    RemoteViews buildRemoteViews(int widgetId, String... elements) {
        Log.i("SpaceImageWidget21", "updateWidgetInfo:cachedDailySpaceData:" + elements[0]);
        Log.i("SpaceImageWidget21", "updateWidgetInfo:cachedDailySpaceData:" + elements[1]);
        Log.i("SpaceImageWidget21", "updateWidgetInfo:cachedDailySpaceData:" + elements[2]);
        Log.i("SpaceImageWidget21", "updateWidgetInfo:cachedDailySpaceData:" + elements[3]);
        Log.i("SpaceImageWidget21", "updateWidgetInfo:cachedDailySpaceData:" + elements[4]);
        RemoteViews remoteViews;
        if (elements[0] != null || elements[1] != null || elements[3] != null || elements[4] != null) {
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.spaceImageWidget);
            if (elements[0] != null) {
                remoteViews.setTextViewText(ViewIds.spaceTitle, elements[0]);
            } else if (elements[1] != null) {
                remoteViews.setTextViewText(ViewIds.spaceDescription, elements[1]);
            }

            // Index 3 is read as a local file path. The decoded bitmap is scaled to 700 by 700
            // pixels regardless of aspect ratio, and a missing or unreadable file leaves the image
            // view as the layout defines it. The details button is hidden first and may be shown
            // again by the index 4 check.
            if (elements[3] != null) {
                remoteViews.setViewVisibility(ViewIds.openDetailsButton, View.GONE);
                try (FileInputStream in = new FileInputStream(new File(elements[3]))) {
                    Bitmap b = BitmapFactory.decodeStream(in);
                    if (b != null) {
                        remoteViews.setImageViewBitmap(ViewIds.spaceImage,
                            Bitmap.createScaledBitmap(b, 700, 700, false));
                    }
                } catch (FileNotFoundException e) {
                    Log.i("SpaceImageWidget21", "FileNotFoundException" + e.getLocalizedMessage());
                } catch (Exception ex) {
                    Log.i("SpaceImageWidget21", "Exception" + ex.getMessage());
                }
            }

            if (elements[4] != null) {
                // Any value other than exactly "image" shows the button that opens
                // DailySpaceViewActivity.
                if (!elements[4].equals("image")) {
                    remoteViews.setViewVisibility(ViewIds.openDetailsButton, View.VISIBLE);
                    remoteViews.setOnClickPendingIntent(ViewIds.openDetailsButton, createDailyPendingIntent(context));
                } else {
                    remoteViews.setViewVisibility(ViewIds.openDetailsButton, View.GONE);
                }
            }
        } else {
            // With all four display fields null, index 2 carries a status message. No-internet or
            // busy gets tap-to-refresh, and any other value gets the bare message layout.
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.messageWidget);
            if (elements[2] != null && elements[2].equals(context.getResources().getString(StringRes.noInternet))) {
                remoteViews.setOnClickPendingIntent(ViewIds.messageText, createRefreshPendingIntent(context));
            } else if (elements[2] != null && elements[2].equals(context.getResources().getString(StringRes.busyMessage))) {
                Log.e("SpaceImageWidget21", "getRemoteViewsAndSetTexts1" + elements[2]);
                remoteViews.setTextViewText(ViewIds.messageText, elements[2]);
                remoteViews.setOnClickPendingIntent(ViewIds.messageText, createRefreshPendingIntent(context));
            }
        }
        return remoteViews;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.i("SpaceImageWidget21", "onReceive:" + intent.getAction());
        // Only these two actions trigger a refresh here; both run onUpdate over every instance.
        if ("manual_change".equals(intent.getAction())) {
            refreshWidgets();
        } else if ("load_bg_locREFRESHSIW".equals(intent.getAction())) {
            refreshWidgets();
        }
    }

    @Override
    void showFallbackViews() {
        String[] spis = toStringArray(loadStoredData());
        spis[2] = context.getResources().getString(StringRes.busyMessage);
        pushViews(spis);
    }

    @Override
    void updateWidgetInfo() {
        Log.i("SpaceImageWidget21", "onUpdate1");
        if (!isPremiumActive()) {
            return;
        }

        ArticleInfo spi = loadStoredData();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (today.equals(spi.getUrl())) {
            if (spi.getBody() != null) {
                updateViews(toStringArray(spi));
            } else {
                fetchDailySpace();
            }
        } else {
            if (SkyUtils.isNetworkConnected(context)) {
                fetchDailySpace();
            } else {
                String[] spis = toStringArray(spi);
                spis[2] = context.getResources().getString(StringRes.noInternet);
                updateViews(spis);
            }
        }
    }

    /**
     * Writes through the lazily created SpaceCache, which loadStoredData later reads.
     */
    public void saveDailySpace(ArticleInfo spi) {
        ensureStorage();
        dataStorage.saveSpaceData(spi);
    }
}
