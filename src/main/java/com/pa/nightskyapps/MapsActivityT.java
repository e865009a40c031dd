/*
 * Sets up the drawer, toolbar and map buttons, then fills the fragment container with the tile map
 * and info panel, or with an offline screen that swaps them in once onNetworkChecked reports a
 * connection. A location from the map goes through runLocationTask, whose aurora, darkness and
 * weather helpers are each given one of the nested handlers; a handler posts its result to the UI
 * thread and hands it to the info panel if one is attached. Billing answers land in one static
 * premium flag read by every instance and the static accessors, each answer followed by a map
 * refresh. Play update checks run at creation and on each resume, and each creation past the
 * consent check counts toward the rate reminder.
 */
package com.pa.nightskyapps;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.ProductDetails;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.material.navigation.NavigationView;
import com.pa.nightskyapps.activity.GDPRActivity;
import com.pa.nightskyapps.astrocalc.AstroPhysCalcActivity;
import com.pa.nightskyapps.activity.GoogPlayServicesCheckActivity;
import com.pa.nightskyapps.helper.AuroraInfoHelper;
import com.pa.nightskyapps.helper.DarknessInfoHelper;
import com.pa.nightskyapps.helper.SkyUtils;
import com.pa.nightskyapps.helper.WeatherInfoHelper;
import com.pa.nightskyapps.view.AuroraCams;
import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;
import com.pa.nightskyapps.isstracker1.MapsActivity_iss;
import com.pa.nightskyapps.isstracker1.PeopleinSpace;

import java.util.List;

import app.aurora.NetworkCheckFragment;
import app.aurora.TileInfoFragment;
import app.aurora.TileMapFragment;
import app.billing.BillingManager;
import app.event.AuroraInfo;
import app.event.DarknessInfo;
import app.event.LocationMode;
import app.event.MyLocation;
import app.event.ProductId;
import app.event.WeatherInfo;
import app.preferences.AppPrefs;
import app.ui.FragmentInteractionListener;
import app.ui.LayoutIds;
import app.ui.MapsClickListener;
import app.ui.MapsDialogAcceptClickListener;
import app.ui.MapsDialogCancelClickListener;
import app.ui.MapsDialogCloseClickListener;
import app.ui.MapsDialogConfirmClickListener;
import app.ui.MapsDialogDismissClickListener;
import app.ui.MapsDialogHideClickListener;
import app.ui.MapsDialogIndexClickListener;
import app.ui.MapsInfoClickListener;
import app.ui.MapsLayersClickListener;
import app.ui.MapsLocateClickListener;
import app.ui.MapsMenuClickListener;
import app.ui.MapsNavigationListener;
import app.ui.MapsSettingsClickListener;
import app.ui.MapsShareClickListener;
import app.ui.MapsTaskRunnable;
import app.ui.MapsUpdateSuccessListener;
import app.ui.MapsUpdateResumeListener;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

/**
 * The main screen, which every way into the app opens. A first-run user who has not accepted the
 * consent screen is sent there first.
 */
public class MapsActivityT extends ThemedActivity implements FragmentInteractionListener,
        TileMapFragment.TileMapLocationListener, NetworkCheckFragment.OnNetworkListener {

    /** EditLocation while the search screen lets a long-press move the found place. */
    public static LocationMode locationMode = LocationMode.General;

    /**
     * A field because the static click handlers open and close it through the activity.
     */
    private DrawerLayout drawer;
    /** Subscription or any in-app purchase, as the last billing check answered; unpaid until then. */
    private static boolean premium;
    /**
     * Created in initBilling; null when onCreate sent the user to the consent screen, hence the
     * null checks in onResume and onDestroy.
     */
    BillingManager billingManager;
    /**
     * Raw list from the latest in-app answer, handed to isProductAvailable; null until that answer
     * arrives.
     */
    private List purchases;
    /** The rate reminder comes back every this many starts until the app is rated or it is hidden. */
    private static final int RATE_REMINDER_STARTS = 5;
    /** Request code of the Play in-app update flow. */
    static final int UPDATE_REQUEST = 530;
    AppUpdateManager appUpdateManager;
    /**
     * Held from onAppUpdateInfo so the confirm button can start the flow with the same info.
     */
    private AppUpdateInfo appUpdateInfo;
    /**
     * One handler per kind of result, created with the activity so none is null when
     * runLocationTask uses them.
     */
    private final AuroraHandler auroraHandler = new AuroraHandler(this);
    private final DarknessHandler darknessHandler = new DarknessHandler(this);
    private final WeatherHandler weatherHandler = new WeatherHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView: the early return skips all view, billing and update
        // setup, leaving those fields null.
        if (!new AppPrefs(this).hasAcceptedGdpr()) {
            startActivity(new Intent(this, GDPRActivity.class));
            finish();
            return;
        }
        setContentView(LayoutIds.activity_maps);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(ViewIds.drawer_layout);
        // Ties the drawer's open state to the toolbar's navigation icon; syncState draws the icon
        // for the current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                StringRes.drawer_open, StringRes.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Set after the toggle, so this listener replaces the one the toggle installed on the
        // toolbar.
        toolbar.setNavigationOnClickListener(new MapsMenuClickListener(this));
        ((NavigationView) findViewById(ViewIds.nav_view))
                .setNavigationItemSelectedListener(new MapsNavigationListener(this));
        // The three map-tool buttons share one listener; their ids match the three branches of
        // handleViewClick.
        MapsClickListener clickListener = new MapsClickListener(this);
        findViewById(ViewIds.button_search).setOnClickListener(clickListener);
        findViewById(ViewIds.button_saved).setOnClickListener(clickListener);
        findViewById(ViewIds.button_save_place).setOnClickListener(clickListener);
        findViewById(ViewIds.button_locate).setOnClickListener(new MapsLocateClickListener(this));
        findViewById(ViewIds.button_layers).setOnClickListener(new MapsLayersClickListener(this));
        findViewById(ViewIds.button_info).setOnClickListener(new MapsInfoClickListener(this));
        findViewById(ViewIds.button_share).setOnClickListener(new MapsShareClickListener(this));
        findViewById(ViewIds.button_settings).setOnClickListener(new MapsSettingsClickListener(this));
        // Fragments are added only on first creation; after a recreation the FragmentManager
        // restores the ones it held.
        if (savedInstanceState == null) {
            if (SkyUtils.isNetworkConnected(this)) {
                showMapFragments();
            } else {
                // Offline, only the fragment container is filled, so the info container stays
                // empty and tileInfo() returns null until onNetworkChecked reports a connection.
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.fragment_container, NetworkCheckFragment.newInstance()).commit();
            }
        }
        initBilling();
        // Opens the background-location screen over this one without finishing it; the flag read
        // here is the one that screen sets.
        if (!new AppPrefs(this).isLocBgEligible()) {
            startActivity(new Intent(this, BackgroundEligibilityActivity.class));
        }
        // An alert notification that opened the screen goes once it is read.
        NotificationManagerCompat.from(this).cancel(getIntent().getIntExtra("notificationId", -1));
        // Both update checks answer asynchronously through their listeners; this one is made on
        // creation, a second on each resume.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new MapsUpdateSuccessListener(this));
        // Runs only for creations that passed the consent check; a recreation of the screen also
        // counts as a start.
        countLaunch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The premium check runs again each time the screen returns, e.g. after a purchase.
        if (billingManager != null) billingManager.startConnection();
        // Null when onCreate returned early for the consent screen.
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new MapsUpdateResumeListener(this));
        }
    }

    /**
     * Both containers are replaced in one transaction, so the map and info panel appear together;
     * used at first start online and when the offline screen reports a connection.
     */
    private void showMapFragments() {
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.fragment_container, TileMapFragment.newInstance())
                .replace(ViewIds.info_container, TileInfoFragment.newInstance())
                .commit();
    }

    /** The map fragment, or null while the offline screen stands in its place. */
    TileMapFragment tileMap() {
        // The container may hold the NetworkCheckFragment, hence the type test instead of a cast.
        Object fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        return fragment instanceof TileMapFragment ? (TileMapFragment) fragment : null;
    }

    TileInfoFragment tileInfo() {
        // Null while offline, since nothing is added to info_container until showMapFragments
        // runs; the handlers below check for it.
        return (TileInfoFragment) getSupportFragmentManager().findFragmentById(ViewIds.info_container);
    }

    @Override
    public void onNetworkChecked(boolean isConnected) {
        // A false report leaves the offline screen in place.
        if (isConnected) showMapFragments();
    }

    @Override
    public void onLocationChanged(MyLocation location) {
        // Changes, selections and deletions are handled alike: each posts a MapsTaskRunnable
        // carrying the location to the UI thread.
        runOnUiThread(new MapsTaskRunnable(this, location));
    }

    @Override
    public void onLocationSelected(MyLocation location) {
        runOnUiThread(new MapsTaskRunnable(this, location));
    }

    @Override
    public void onLocationDeleted(MyLocation location) {
        runOnUiThread(new MapsTaskRunnable(this, location));
    }

    /** Aurora, darkness and weather of the location are loaded and shown in the info panel. */
    public static void runLocationTask(MapsActivityT activity, MyLocation location) {
        // A null location starts none of the three requests.
        if (location == null) return;
        // The three requests are started independently, so their results may arrive in any order;
        // the aurora callback is also given the location, which showAurora passes to the panel.
        new AuroraInfoHelper(activity, location,
                new AuroraForwardingCallback(activity.auroraHandler, location)).getAuroraInfo();
        new DarknessInfoHelper(activity, location,
                new DarknessForwardingCallback(activity.darknessHandler)).getDarknessInfo();
        new WeatherInfoHelper(activity, location,
                new WeatherForwardingCallback(activity.weatherHandler)).getWeatherInfo();
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection opened in initBilling; skipped when onCreate returned early.
        if (billingManager != null) billingManager.endConnection();
        super.onDestroy();
    }

    /** Premium flags come from BillingManager's subscription-then-in-app check (mode 2). */
    private void initBilling() {
        // Callbacks for errors, acknowledgements and the yearly product are left empty on this
        // screen.
        billingManager = new BillingManager(getApplicationContext(), 2, new BillingManager.BillingCallbacks() {
            @Override
            public void onBillingError(int errorCode) {
            }

            @Override
            public void onSubscriptionChecked(boolean hasSubscription) {
                // Assigned, not ORed, so each check round starts from the subscription answer and
                // a lapsed subscription clears the flag before the in-app answer is added.
                premium = hasSubscription;
                // refreshMap touches the map fragment, so it is posted to the UI thread.
                runOnUiThread(MapsActivityT.this::refreshMap);
            }

            @Override
            public void onInAppChecked(boolean hasInApp, List inAppPurchases) {
                purchases = inAppPurchases;
                // ORed onto the subscription result, so either kind of purchase unlocks premium.
                premium = premium || hasInApp;
                runOnUiThread(MapsActivityT.this::refreshMap);
            }

            @Override
            public void onPurchaseAcknowledged() {
            }

            @Override
            public void onYearlyProduct(ProductDetails product) {
            }
        });
        billingManager.initClient();
    }

    /** The map applies the billing answer to its premium layers and alert jobs. */
    private void refreshMap() {
        TileMapFragment map = tileMap();
        // Skipped while offline or before the fragment is attached.
        if (map != null && map.isAdded()) map.refreshOverlays();
    }

    /**
     * Static, like isFeatureUnlocked, so code without an activity can read the shared flag; all
     * four accessors below return the same value.
     */
    public static boolean z0() {
        return premium;
    }

    public static boolean isFeatureUnlocked() {
        return premium;
    }

    public boolean isPremiumUser() {
        return premium;
    }

    /** The info panel pushes the location to the widgets only for an active subscription. */
    public boolean isActive() {
        return premium;
    }

    public boolean isProductPurchased(ProductId productId) {
        return billingManager.isProductAvailable(productId, purchases);
    }

    /** Applies the language chosen in the settings to the app, which recreates the screens. */
    public void setLanguage(String language) {
        // forLanguageTags takes a comma-separated list of language tags.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language));
    }

    /** The toolbar's menu button opens the navigation drawer. */
    public static void onMenuClick(MapsActivityT activity, View view) {
        activity.drawer.openDrawer(GravityCompat.START);
    }

    /** Opens the screen of the chosen drawer entry. */
    public static boolean handleNavigationItemSelected(MapsActivityT activity, MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.nav_privacy) {
            activity.startActivity(new Intent(activity, GDPRActivity.class));
        } else if (id == ViewIds.nav_settings) {
            activity.startActivity(new Intent(activity, AppPreferencesActivity.class));
        } else if (id == ViewIds.nav_astro_calc) {
            activity.startActivity(new Intent(activity, AstroPhysCalcActivity.class));
        } else if (id == ViewIds.nav_upgrade) {
            activity.startActivity(new Intent(activity, UpgradeNowActivityNew.class));
        } else if (id == ViewIds.nav_play_services) {
            activity.startActivity(new Intent(activity, GoogPlayServicesCheckActivity.class));
        } else if (id == ViewIds.nav_aurora) {
            activity.startActivity(new Intent(activity, SimpleAuroraActivityT.class));
        } else if (id == ViewIds.nav_sun) {
            activity.startActivity(new Intent(activity, SohoSunDataActivityT.class));
        } else if (id == ViewIds.nav_cams) {
            activity.startActivity(new Intent(activity, AuroraCams.class));
        } else if (id == ViewIds.nav_calendar) {
            activity.startActivity(new Intent(activity, CalenderEventsActivity.class));
        } else if (id == ViewIds.nav_moon_direction) {
            activity.startActivity(new Intent(activity, JalmeLiaActivityT.class));
        } else if (id == ViewIds.nav_moon_phase) {
            activity.startActivity(new Intent(activity, com.pa.nightskyapps.moon.MoonPhaseMainT.class));
        } else if (id == ViewIds.nav_location_manager) {
            activity.startActivity(new Intent(activity, LocationManagerActivity.class));
        } else if (id == ViewIds.nav_iss) {
            activity.startActivity(new Intent(activity, MapsActivity_iss.class));
        } else if (id == ViewIds.nav_people_in_space) {
            activity.startActivity(new Intent(activity, PeopleinSpace.class));
        }
        // Ids with no branch open nothing, but the drawer still closes and true reports the item
        // as handled.
        activity.drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /** Search, saved places and saving the place at the map centre are the map's own tools. */
    public static void handleViewClick(MapsActivityT activity, View view) {
        // Returns while the offline screen is shown, so these buttons do nothing until the map is
        // added; an id with no branch is ignored.
        TileMapFragment map = activity.tileMap();
        if (map == null) return;
        int id = view.getId();
        if (id == ViewIds.button_search) {
            map.toggleSearchPopup();
        } else if (id == ViewIds.button_saved) {
            map.reloadLocations();
        } else if (id == ViewIds.button_save_place) {
            map.addPlaceMarker(null);
        }
    }

    public static void onLocateClick(MapsActivityT activity, View view) {
        TileMapFragment map = activity.tileMap();
        // Does nothing while offline.
        if (map != null) map.resetMapView();
    }

    public static void onSettingsClick(MapsActivityT activity, View view) {
        activity.startActivity(new Intent(activity, AppPreferencesActivity.class));
    }

    /** Shares the app's store page. */
    public static void onShareClick(MapsActivityT activity, View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The store link is built from the package name kept as a string resource, and the chooser
        // lets the user pick the app to share with.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                + activity.getString(StringRes.appPackage));
        activity.startActivity(Intent.createChooser(share, activity.getString(StringRes.shareTitle)));
    }

    public static void onInfoClick(MapsActivityT activity, View view) {
        LinearLayout buttons = new LinearLayout(activity);
        AlertDialog dialog = activity.dialog(StringRes.infoTitle, StringRes.infoMessage, buttons);
        // Close only dismisses; the info dialog has no other action.
        buttons.addView(activity.button(StringRes.rateAppClose, new MapsDialogCloseClickListener(dialog)));
        dialog.show();
    }

    /** The layers the map's own buttons switch: base map type, cloud cover, aurora overlay. */
    private static final int[] LAYER_BUTTONS = {ViewIds.mapTypeButton, ViewIds.cloudCoverButton, ViewIds.auroraButton};

    public static void onLayersClick(MapsActivityT activity, View view) {
        // Offers nothing while offline, since each choice clicks a button inside the map's view.
        if (activity.tileMap() == null) return;
        LinearLayout buttons = new LinearLayout(activity);
        AlertDialog dialog = activity.dialog(StringRes.layersLabel, StringRes.layersMessage, buttons);
        // Label order must match LAYER_BUTTONS: index 0 base map, 1 cloud cover, 2 aurora; the
        // index given to each listener picks the button.
        int[] labels = {StringRes.layerBaseMap, StringRes.cloudCoverPremiumTitle, StringRes.auroraPremiumTitle};
        for (int i = 0; i < labels.length; i++) {
            buttons.addView(activity.button(labels[i], new MapsDialogIndexClickListener(activity, i, dialog)));
        }
        buttons.addView(activity.button(StringRes.ratingFormCancel, new MapsDialogCancelClickListener(dialog)));
        dialog.show();
    }

    public static void onDialogIndexClick(MapsActivityT activity, int index, AlertDialog dialog, View view) {
        dialog.dismiss();
        TileMapFragment map = activity.tileMap();
        // Passes the map's own layer button to its onClick, so a dialog choice acts as tapping
        // that button; requireView throws if the fragment has no view.
        if (map != null) map.onClick(map.requireView().findViewById(LAYER_BUTTONS[index]));
    }

    /** Every start is counted; every few starts an unrated app asks for a rating. */
    private void countLaunch() {
        AppPrefs prefs = new AppPrefs(this);
        // The counter is stored before the checks, so starts keep counting even once the reminder
        // is hidden or the app is rated.
        int launches = prefs.getLaunchCounter() + 1;
        prefs.setLaunchCounter(launches);
        // Example: a stored 9 becomes 10, and 10 % 5 == 0, so the reminder shows on the 10th start
        // unless hidden or rated; the rated flag is read from the separate MyPref preferences
        // file, not from AppPrefs.
        if (launches % RATE_REMINDER_STARTS != 0 || prefs.isReminderHidden()
                || getSharedPreferences("MyPref", MODE_PRIVATE).getBoolean("was_rated", false)) return;
        LinearLayout buttons = new LinearLayout(this);
        AlertDialog dialog = dialog(StringRes.rateReminderTitle, StringRes.rateReminderMessage, buttons);
        buttons.addView(button(StringRes.rateNow, new MapsDialogAcceptClickListener(this, dialog)));
        buttons.addView(button(StringRes.laterLabel, new MapsDialogDismissClickListener(dialog)));
        buttons.addView(button(StringRes.dontAskAgain, new MapsDialogHideClickListener(dialog)));
        dialog.show();
    }

    /** Rate now: the map's rating dialog. */
    public static void onDialogAcceptClick(MapsActivityT activity, AlertDialog dialog, View view) {
        dialog.dismiss();
        TileMapFragment map = activity.tileMap();
        if (map != null) map.showRatingDialog();
    }

    /** Don't ask again: the rate reminder stays hidden. */
    public static void onDialogHideClick(AlertDialog dialog, View view) {
        // Static with no activity, so the preferences are reached through the dialog's context.
        new AppPrefs(dialog.getContext()).setReminderHidden(true);
        dialog.dismiss();
    }

    public static void onDialogCancelClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onDialogCloseClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onDialogDismissClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /** A main-screen control placed in a dialog acts as on the screen. */
    public static void handleDialogViewClick(MapsActivityT activity, AlertDialog dialog, View view) {
        // Dismissed first, then the view is handled by its id as a main-screen button would be.
        dialog.dismiss();
        handleViewClick(activity, view);
    }

    /** A newer version on Play is offered as a flexible update. */
    public static void onAppUpdateInfo(MapsActivityT activity, AppUpdateInfo info) {
        // Returns without a dialog unless an update is available and Play allows the flexible type
        // for it.
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                || !info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) return;
        activity.appUpdateInfo = info;
        LinearLayout buttons = new LinearLayout(activity);
        AlertDialog dialog = activity.dialog(StringRes.updateTitle, StringRes.updateMessage, buttons);
        buttons.addView(activity.button(StringRes.updateNow, new MapsDialogConfirmClickListener(activity, dialog)));
        buttons.addView(activity.button(StringRes.laterLabel, new MapsDialogDismissClickListener(dialog)));
        dialog.show();
    }

    /** Update now: Play's update flow starts. */
    public static void onDialogConfirmClick(MapsActivityT activity, AlertDialog dialog, View view) {
        dialog.dismiss();
        // Uses the info stored by onAppUpdateInfo when the dialog was offered.
        activity.startUpdateFlow(activity.appUpdateInfo, AppUpdateType.FLEXIBLE);
    }

    /** On return, a downloaded update is installed and an interrupted one is resumed. */
    public static void handleAppUpdateInfo(MapsActivityT activity, AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            // completeUpdate installs the downloaded update and restarts the app.
            activity.appUpdateManager.completeUpdate();
        } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // An update already started by this app is resumed, here with the immediate type.
            activity.startUpdateFlow(info, AppUpdateType.IMMEDIATE);
        }
    }

    private void startUpdateFlow(AppUpdateInfo info, int type) {
        try {
            // The result comes back to the activity under UPDATE_REQUEST; a failure to launch is
            // only logged, and the user sees nothing.
            appUpdateManager.startUpdateFlowForResult(info, type, this, UPDATE_REQUEST);
        } catch (IntentSender.SendIntentException e) {
            android.util.Log.e("MapsActivityT", "update flow: " + e.getMessage());
        }
    }

    /** A dialog whose buttons the caller adds, one under the other, to the given row. */
    private AlertDialog dialog(int title, int message, LinearLayout buttons) {
        // Callers create the dialog before adding buttons, because each button's listener is given
        // the dialog it dismisses; buttons added to this layout after create() still show.
        buttons.setOrientation(LinearLayout.VERTICAL);
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setView(buttons).create();
    }

    private Button button(int label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    /** Aurora results come on the helper's thread and are shown on the UI thread. */
    static class AuroraHandler {
        /**
         * Its static methods take the handler as owner and reach runOnUiThread and the info panel
         * through this activity.
         */
        final MapsActivityT activity;

        AuroraHandler(MapsActivityT activity) {
            this.activity = activity;
        }

        static void onAuroraResult(AuroraHandler owner, MyLocation location, AuroraInfo info) {
            // The location travels with the result so the panel shows the aurora against the place
            // it was requested for.
            owner.activity.runOnUiThread(new AuroraForwardingRunnable(owner, info, location));
        }

        static void showAurora(AuroraHandler owner, AuroraInfo info, MyLocation location) {
            TileInfoFragment tile = owner.activity.tileInfo();
            // No panel while offline; the result is dropped.
            if (tile != null) tile.updateAuroraInfo(info, location);
        }
    }

    static class DarknessHandler {
        final MapsActivityT activity;

        DarknessHandler(MapsActivityT activity) {
            this.activity = activity;
        }

        static void onDarknessResult(DarknessHandler owner, DarknessInfo info) {
            // DarknessForwardingRunnable calls showDarkness with this owner and info on the UI
            // thread.
            owner.activity.runOnUiThread(new DarknessForwardingRunnable(owner, info));
        }

        /** The darkness helper may answer with no info. */
        static void showDarkness(DarknessHandler owner, DarknessInfo info) {
            TileInfoFragment tile = owner.activity.tileInfo();
            if (tile != null && info != null) tile.updateDarknessInfo(info);
        }
    }

    static class WeatherHandler {
        final MapsActivityT activity;

        WeatherHandler(MapsActivityT activity) {
            this.activity = activity;
        }

        static void onWeatherResult(WeatherHandler owner, WeatherInfo info) {
            owner.activity.runOnUiThread(new WeatherForwardingRunnable(owner, info));
        }

        static void showWeather(WeatherHandler owner, WeatherInfo info) {
            TileInfoFragment tile = owner.activity.tileInfo();
            // Unlike showDarkness, a null info is passed on to the panel.
            if (tile != null) tile.updateWeatherInfo(info);
        }
    }
}
