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

import com.google.android.material.navigation.NavigationView;
import com.pa.nightskyapps.activity.GDPRActivity;
import com.pa.nightskyapps.astrocalc.AstroPhysCalcActivity;

import app.event.LocationMode;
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
        }
        activity.drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
