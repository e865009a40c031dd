/*
 * Lets the user search for a place on a TileMapFragment and save it. onCreate puts a new fragment
 * into fragment_container and shows a hint toast. A query submitted from the toolbar SearchView is
 * stored in searchQuery and passed to the fragment's showSearchTask. The save action then either
 * asks the fragment to addPlaceMarker with that query or moves on to LocationManagerActivity. The
 * static skipSearch and querySubmitted flags are shared by all instances; this class only reads
 * skipSearch and only ever sets querySubmitted to true.
 */
package com.pa.nightskyapps;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.aurora.TileMapFragment;
import app.ui.LayoutIds;
import app.ui.MenuResources;
import app.ui.FragmentInteractionListener;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

import com.pa.nightskyapps.helper.MapPreferences;
import com.shashank.sony.fancytoastlib.FancyToast;

public class SearchLocationActivity extends ThemedActivity implements FragmentInteractionListener {

    public static boolean skipSearch;
    /**
     * Holds the last submitted query or whatever setSearchQuery set. It is null until then and is
     * passed unchanged to addPlaceMarker.
     */
    private String searchQuery = null;
    private MapPreferences locationHelper;


    public static boolean querySubmitted;
    private TileMapFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.search_location_activity);
        setupToolbar(findViewById(ViewIds.toolbar));
        FancyToast fancyToast = FancyToast.makeText(getApplicationContext(), getString(StringRes.search_location_hint), Toast.LENGTH_LONG, FancyToast.INFO, false);
        fancyToast.show();
        locationHelper = new MapPreferences(getApplicationContext());
        // On a new instance this field is always null, so each onCreate, including one after
        // recreation, builds a new fragment, and replace swaps it in for any fragment already in
        // the container.
        if(searchFragment == null) searchFragment = TileMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragment_container, searchFragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResources.search_location_menu, menu);
        MenuItem searchItem = menu.findItem(ViewIds.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        // The SearchView exists only when the menu item has an action view; without one the menu
        // still shows, but no query can be submitted.
        if(searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        if(searchView != null){
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    querySubmitted = true;
                    searchQuery = query;
                    searchFragment.showSearchTask(query);
                    // Returning false leaves SearchView free to run its own default submit
                    // handling as well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With skipSearch false, the first branch always calls addPlaceMarker, because
        // searchFragment is set in onCreate; the querySubmitted branch is reached only when
        // skipSearch is true. Example: skipSearch true and no query submitted in this process
        // opens LocationManagerActivity and closes this screen.
        if(item.getItemId() == ViewIds.action_save_location){
            if(! skipSearch && searchFragment != null){
                searchFragment.addPlaceMarker(searchQuery);
                return true;
            }
            if(querySubmitted && searchFragment !=null){
                searchFragment.addPlaceMarker(searchQuery);
                return true;
            }else {
                Intent locationManagerActivity = new Intent(this, LocationManagerActivity.class);
                // NEW_TASK with CLEAR_TOP clears the activities above an existing
                // LocationManagerActivity rather than stacking a second one on top.
                locationManagerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                locationManagerActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(locationManagerActivity);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Package access to the fragment and the query for code that drives the search from outside. A
     * query set here is what the next save passes to addPlaceMarker.
     */
    static TileMapFragment getSearchFragment(SearchLocationActivity activity) {
        return activity.searchFragment;
    }

    static void setSearchQuery(SearchLocationActivity activity, String query){
        activity.searchQuery = query;
    }
}
