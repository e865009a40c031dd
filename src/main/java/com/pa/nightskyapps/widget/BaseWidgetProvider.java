/*
 * Gates home-screen widget updates behind a premium check and gives subclasses shared drawing and
 * location-storage plumbing. A widget broadcast reaches onReceive, which stores the context and
 * forwards update requests to onUpdate. onUpdate records the manager and widget ids and, when no
 * billing client exists, starts the premium check in initBillingClient. That check either trusts a
 * recent cached premium result or asks the billing service, and both paths end in the subclass's
 * updateWidgetInfo. Subclasses then draw through updateViews, which shows the upgrade or fallback
 * layout unless isPremiumActive passes, or through pushViews, which skips that gate.
 */
package com.pa.nightskyapps.widget;

import app.billing.BillingManager;

import widget.bridge.AuroraWidgetUpdateTask;
import widget.bridge.LocationSaveTask;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.ProductDetails;
import com.pa.nightskyapps.UpgradeNowActivityNew;
import com.pa.nightskyapps.helper.LocationWorkScheduler;
import com.pa.nightskyapps.roomdb.MyRoomDb;

import app.ui.ViewIds;
import app.ui.LayoutIds;

import app.event.MyLocation;

import app.aurora2.ItemDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Stays null when a cached premium result short-circuits initBillingClient, so each later
     * onUpdate on this instance runs the cache check again.
     */
    private BillingManager billingClient = null;
    /**
     * Set by the billing callbacks, or subsPurchased by a cache hit; either one being true unlocks
     * the widget in isPremiumActive.
     */
    private boolean subsPurchased = false;
    private boolean inAppPurchased = false;
    private List purchases = new ArrayList<>();
    /**
     * Assigned in onReceive and onUpdate and read by the billing and drawing code, so they must be
     * set before initBillingClient or any draw call.
     */
    protected Context context;
    protected AppWidgetManager appWidgetManager;
    protected int[] widgetIds;
    /**
     * True once billing has answered, success or error, or a cached result was used; until then
     * isPremiumActive shows the upgrade layout.
     */
    private boolean premiumCacheValid = false;
    /**
     * Set only by the billing error callback; when true, isPremiumActive shows the fallback views
     * whatever the purchase flags say.
     */
    private boolean billingFailed = false;

    /**
     * Static entry points that let code outside this class reach the private work-scheduling and
     * database-insert helpers.
     */
    public static void requestLocationWork(BaseWidgetProvider provider) {
        provider.enqueueLocationWork();
    }

    public static void saveLocation(MyLocation myLocation, ItemDao itemDao) {
        saveLocationToDb(myLocation, itemDao);
    }

    private void setUpgradeClickIntents() {
        if (widgetIds != null) {
            for (int appWidgetId : widgetIds) {
                // A fresh upgrade layout replaces whatever each widget showed, and tapping it
                // opens UpgradeNowActivityNew.
                RemoteViews mView = new RemoteViews(context.getPackageName(), LayoutIds.widgetUpgrade);
                Intent inn = new Intent(context, UpgradeNowActivityNew.class);
                // Request code 0 with the same target intent gives every widget one shared
                // PendingIntent; FLAG_UPDATE_CURRENT refreshes it and Android 12 and later require
                // a mutability flag such as FLAG_IMMUTABLE.
                PendingIntent pi = PendingIntent.getActivity(context, 0, inn,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mView.setOnClickPendingIntent(ViewIds.upgradeView, pi);
                appWidgetManager.updateAppWidget(appWidgetId, mView);
            }
        }
    }

    private void enqueueLocationWork() {
        // The application context outlives this broadcast's context, which matters for work that
        // runs after the receiver returns.
        LocationWorkScheduler locationWorkScheduler = new LocationWorkScheduler(context.getApplicationContext());
        locationWorkScheduler.enqueueLocationWork();
    }

    private static void saveLocationToDb(MyLocation myLocation, ItemDao itemDao) {
        Log.e("BaseWP123", "saveLocationToDb:" + myLocation);
        // A null location is logged but not inserted.
        if (myLocation != null) {
            itemDao.insert(myLocation);
        }
    }

    void requestLocation() {
        Log.e("BaseWP123", "getLocation1:");
        // The task is queued on the main thread and runs after this method returns, not inside it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new AuroraWidgetUpdateTask(this));
    }

    abstract RemoteViews buildRemoteViews(int appWidgetId, String... strings);

    public void initBillingClient(Context context) {
        // Preferences come from the context field, not the parameter; onUpdate sets both to the
        // same object before calling here.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        BillingManager.BillingCallbacks callbacks = new BillingManager.BillingCallbacks() {
            @Override
            public void onPurchaseAcknowledged() {

                Log.i("BaseWP123", "purchaseSuccess");
            }

            @Override
            public void onBillingError(int responseCode) {
                Log.i("BaseWP123", "billingError:" + responseCode);
                subsPurchased = false;
                premiumCacheValid = true;
                billingFailed = true;
            }

            @Override
            public void onSubscriptionChecked(boolean hasSubscription) {
                Log.i("BaseWP123", "isSubsPurchased" + hasSubscription);
                subsPurchased = hasSubscription;
            }

            @Override
            public void onYearlyProduct(ProductDetails product) {
                Log.i("BaseWP123", "setPurchase");
            }

            @Override
            public void onInAppChecked(boolean hasAnyInApp,
                                       List purchasedList) {
                Log.i("BaseWP123", "isInAppPurchased::" + hasAnyInApp);
                try {
                    inAppPurchased = hasAnyInApp;

                    // Premium stores the flag and check time that the cache test below reads next
                    // time; the free branch leaves the old time, but the false flag alone skips
                    // the cache.
                    if (subsPurchased || inAppPurchased) {
                        Log.i("BaseWP123", "You are using premium version");

                        sharedPreferences.edit().putBoolean("background_premium_check", true).apply();
                        sharedPreferences.edit().putLong("background_premium_check_time",
                                Calendar.getInstance().getTimeInMillis()).apply();
                    } else {
                        Log.i("BaseWP123", "You are using free version");

                        sharedPreferences.edit().putBoolean("background_premium_check", false).apply();
                    }
                    // Marks billing as answered before the redraw, so isPremiumActive inside
                    // updateWidgetInfo can pass.
                    premiumCacheValid = true;
                    inAppPurchased = hasAnyInApp;
                    purchases = purchasedList;
                } catch (Exception e) {
                    Log.i("BaseWP123", "isInAppPurchased::" + e.getMessage());
                }
                // Outside the try, so the widget is redrawn even when storing the result threw.
                updateWidgetInfo();
            }
        };

        // The flag defaults to true, but with no stored time the difference is the whole current
        // epoch time and the cache misses; a stored false always goes to billing.
        if (sharedPreferences.getBoolean("background_premium_check", true)) {
            final long backgroundPremiumCheckTime = sharedPreferences.getLong("background_premium_check_time", 0);

            final long cache_premium_time_diff =
                    Calendar.getInstance().getTimeInMillis() - backgroundPremiumCheckTime;
            Log.i("BaseWP123", "cache_premium_time_diff" + cache_premium_time_diff);
            // a premium result cached within the last five minutes skips the billing check
            if (cache_premium_time_diff < 300000) {
                // For a check stored at 1,000,000 ms and now 1,120,000 ms, the difference 120,000
                // is under 300,000, so a subscription is assumed and billing is not contacted.
                premiumCacheValid = true;
                subsPurchased = true;
                updateWidgetInfo();
                return;
            }
        }
        Log.i("BaseWP123", "initBillingClient");
        // The manager is set up by initClient and connected by startConnection, in that order; its
        // answers arrive later through the callbacks above.
        billingClient = new BillingManager(
                context,
                2,
                callbacks
        );
        billingClient.initClient();
        billingClient.startConnection();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive already routes standard widget broadcasts to the lifecycle methods,
        // including onUpdate for an update broadcast carrying widget ids.
        super.onReceive(context, intent);
        Log.i("BaseWP123", "onReceive:" + intent.getAction());
        this.context = context;
        // The enabled broadcast only stores the context; nothing is drawn for it.
        if (Objects.equals(intent.getAction(), AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
            Log.i("BaseWP123", "onReceive:return");
            return;
        }

        // Starts from ids stored by an earlier onUpdate on this instance, null if there was none;
        // a single-id extra replaces them, read as 0 if it is not an int.
        int appWidgetId[] = widgetIds;
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
            appWidgetId = new int[]{intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)};

        // Update broadcasts are passed to onUpdate here as well, so with ids present onUpdate can
        // run from both this line and super.onReceive.
        if ("android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction()))
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetId);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("BaseWP123", "onUpdate");
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        // A null id array becomes empty, so the drawing loops iterate nothing instead of failing.
        if (appWidgetIds != null) {
            widgetIds = appWidgetIds;
        } else {
            widgetIds = new int[0];
        }
        // Only starts the premium check; the redraw comes later from its callbacks or the cache
        // path.
        if (billingClient == null) {
            Log.i("BaseWP123", "myBillingClient is null");
            initBillingClient(context);
        } else {
            Log.i("BaseWP123", "myBillingClient is not null");
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * The order matters. billingFailed is checked first; an invalid cache means billing has not
     * answered yet. Then a subscription or an in-app purchase, as billing answered it (a cached
     * premium hit counts as a subscription), unlocks the widget.
     */
    protected boolean isPremiumActive() {
        if (billingFailed) {
            // Each false path has already drawn a replacement layout, so callers only need to
            // return.
            showFallbackViews();
            return false;
        }
        if (!premiumCacheValid) {
            setUpgradeClickIntents();
            return false;
        }
        if (!subsPurchased && !inAppPurchased) {
            setUpgradeClickIntents();
            return false;
        }
        return true;
    }

    abstract void showFallbackViews();

    public void persistLocation(MyLocation myLocation) {
        // The insert runs on the database executor, off the caller's thread.
        ItemDao itemDao = MyRoomDb.getOrCreate(context).getMyLocationDao();
        MyRoomDb.Companion.getExecutor().execute(new LocationSaveTask(
                myLocation,
                itemDao
        ));
    }

    protected void updateViews(String... texts) {

        if (!isPremiumActive()) return;

        Log.i("BaseWP123", "updateViews:Premium");
        pushViews(texts);
    }

    /**
     * Renders without the gate: showFallbackViews draws through this, since the gate itself calls
     * it after a billing error.
     */
    protected void pushViews(String... texts) {
        // Null ids, as before any onUpdate, mean there is nothing to draw.
        if (widgetIds == null) {
            return;
        }
        for (int appWidgetId : widgetIds) {
            Log.i("BaseWP123", "updateAppWidget");
            // The same texts go to every widget id; the subclass builds one view set per id.
            appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(appWidgetId, texts));
        }


    }

    /**
     * Called once the premium check settles, from the in-app billing callback or the cache-hit
     * path; subclasses start loading their data here.
     */
    abstract void updateWidgetInfo();
}
