package com.pa.nightskyapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.navigation.NavigationView;
import com.pa.nightskyapps.activity.GDPRActivity;
import com.pa.nightskyapps.astrocalc.AstroPhysCalcActivity;
import com.pa.nightskyapps.activity.GoogPlayServicesCheckActivity;
import com.pa.nightskyapps.view.AuroraCams;
import com.pa.nightskyapps.moondirectiontool.JalmeLiaActivityT;

import java.util.List;

import app.billing.BillingManager;
import app.event.LocationMode;
import app.event.ProductId;
import app.preferences.AppPrefs;
import app.ui.LayoutIds;
import app.ui.MapsMenuClickListener;
import app.ui.MapsNavigationListener;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

/**
 * The main screen, which every way into the app opens. A first-run user who has not accepted the
 * consent screen is sent there first.
 */
public class MapsActivityT extends ThemedActivity {

    /** EditLocation while the search screen lets a long-press move the found place. */
    public static LocationMode locationMode = LocationMode.General;

    private DrawerLayout drawer;
    /** Subscription or any in-app purchase, as the last billing check answered; unpaid until then. */
    private static boolean premium;
    BillingManager billingManager;
    private List purchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!new AppPrefs(this).hasAcceptedGdpr()) {
            startActivity(new Intent(this, GDPRActivity.class));
            finish();
            return;
        }
        setContentView(LayoutIds.activity_maps);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(ViewIds.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                StringRes.drawer_open, StringRes.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationOnClickListener(new MapsMenuClickListener(this));
        ((NavigationView) findViewById(ViewIds.nav_view))
                .setNavigationItemSelectedListener(new MapsNavigationListener(this));
        initBilling();
        if (!new AppPrefs(this).isLocBgEligible()) {
            startActivity(new Intent(this, BackgroundEligibilityActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The premium check runs again each time the screen returns, e.g. after a purchase.
        if (billingManager != null) billingManager.startConnection();
    }

    @Override
    protected void onDestroy() {
        if (billingManager != null) billingManager.endConnection();
        super.onDestroy();
    }

    /** Premium flags come from BillingManager's subscription-then-in-app check (mode 2). */
    private void initBilling() {
        billingManager = new BillingManager(getApplicationContext(), 2, new BillingManager.BillingCallbacks() {
            @Override
            public void onBillingError(int errorCode) {
            }

            @Override
            public void onSubscriptionChecked(boolean hasSubscription) {
                premium = hasSubscription;
            }

            @Override
            public void onInAppChecked(boolean hasInApp, List inAppPurchases) {
                purchases = inAppPurchases;
                premium = premium || hasInApp;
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

    public static boolean z0() {
        return premium;
    }

    public static boolean isFeatureUnlocked() {
        return premium;
    }

    public boolean isPremiumUser() {
        return premium;
    }

    public boolean isProductPurchased(ProductId productId) {
        return billingManager.isProductAvailable(productId, purchases);
    }

    /** Applies the language chosen in the settings to the app, which recreates the screens. */
    public void setLanguage(String language) {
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
        }
        activity.drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
