/*
 * Manages the saved locations shown in a grid: listing, renaming, deleting and making one the
 * current location. Each database step goes through runLocationTask, which hands a
 * LocationManagerTaskRunnable to MyRoomDb's executor. applyDatabaseUpdate, exposed as
 * runDatabaseUpdate with the same arguments the task receives, changes the table and then posts
 * runnables that update the locations list and the adapter on the UI thread. The locations list is
 * shared by that database work, the adapter and the dialogs, which find rows by position. The
 * static methods expose private members to code outside the class.
 */
package com.pa.nightskyapps;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LocationListAdapter;
import app.aurora2.ItemDao;
import app.event.MyLocation;
import app.preferences.AppPrefs;
import app.ui.LocationManagerAddClickListener;
import app.ui.LocationManagerDeleteDialogListener;
import app.ui.DimenResources;
import app.ui.LocationManagerItemChangedRunnable;
import app.ui.LocationManagerItemRemovedRunnable;
import app.ui.LayoutIds;
import app.ui.LocationManagerTaskRunnable;
import app.ui.LocationManagerRefreshRunnable;
import app.ui.LocationManagerRenameDialogListener;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

import com.pa.nightskyapps.roomdb.MyRoomDb;

import java.util.ArrayList;

public class LocationManagerActivity extends ThemedActivity {

    /**
     * Set in onCreate. setupRecyclerView reads the selected location from it, and the row callback
     * writes a new selection into it.
     */
    private AppPrefs locationStore;
    private ArrayList locations;
    private LocationListAdapter locationAdapter;
    /**
     * Id of the current location, read once in onCreate and -1 before that; showDeleteDialog
     * refuses to delete this location.
     */
    private int selectedLocationId = -1;

    private void openSearchLocation() {
        final Intent intent = new Intent(this, SearchLocationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }


    /**
     * onCreate calls this with null, -1 and 0 to load the list, deleteLocation passes 1 and
     * renameLocation passes 2. The work runs on the executor that MyRoomDb.getExecutor returns,
     * not in this call.
     */
    private void runLocationTask(final MyLocation location,
                                 final int position, int type) {
        final MyRoomDb mRoomDB = MyRoomDb
                .getOrCreate(LocationManagerActivity.this);
        final LocationManagerTaskRunnable task = new LocationManagerTaskRunnable(this, mRoomDB, location, type, position);
        MyRoomDb.getExecutor().execute(task
        );

    }

    /**
     * The row must leave locations before notifyItemRemoved, so that the adapter's item count
     * already matches. position is the index the dialog was opened for.
     */
    private void notifyItemRemovedAt(int position) {
        locations.remove(position);
        locationAdapter.notifyItemRemoved(position);
    }

    private void notifyItemChangedAt(int position) {
        locationAdapter.notifyItemChanged(position);
    }

    // Runs off the UI thread: 1 deletes, 2 updates, a null location reloads the whole list.
    private void applyDatabaseUpdate(
            final MyRoomDb mRoomDB, final MyLocation loc, final int requestType, final int position) {
        ItemDao dao = mRoomDB.getMyLocationDao();
        if (loc != null) {
            switch (requestType) {
                case 1:
                    dao.delete(loc);
                    // The locations list is changed on the UI thread, where the adapter reads it:
                    // the row goes in notifyItemRemovedAt, together with the notice.
                    runOnUiThread(new LocationManagerItemRemovedRunnable(this, position));
                    break;
                case 2:
                    dao.update(loc);
                    // Both runnables are posted from the same thread in this order, so the list
                    // holds the updated location before the adapter is told that the row changed.
                    runOnUiThread(() -> locations.set(position, loc));
                    runOnUiThread(new LocationManagerItemChangedRunnable(this, position));
                    break;
                default:
                    break;
            }
        } else {
            // The new list replaces the field on the worker thread, and the posted refresh then
            // builds the adapter. Because setupRecyclerView builds the adapter only once, a later
            // reload replaces the field but does not rebuild the adapter.
            locations = (ArrayList) dao
                    .getAll();
            runOnUiThread(new LocationManagerRefreshRunnable(this));
        }
    }

    public static void runDatabaseUpdate(LocationManagerActivity activity, MyRoomDb dB, MyLocation location, int requestType, int position){
        activity.applyDatabaseUpdate(dB, location, requestType, position);
    }

    public static void onItemRemovedAt(LocationManagerActivity activity, int position){
        activity.notifyItemRemovedAt(position);
    }

    public static void onItemChangedAt(LocationManagerActivity activity, int position) {
        activity.notifyItemChangedAt(position);
    }

    public static void refreshList(LocationManagerActivity activity){
        activity.setupRecyclerView();
    }

    private void onAddLocationClicked(View view) {
        openSearchLocation();
    }

    public static void onAddClicked(LocationManagerActivity activity, View view){
        activity.onAddLocationClicked(view);
    }

    @SuppressWarnings({"unused", "unchecked"})
    private void renameLocation(
            final EditText editText, final MyLocation location, final int position, final DialogInterface dialog, final int which) {
        String newName = editText.getText()
                .toString();
        // An empty name only shows a notice and closes the dialog, so nothing is saved. Otherwise
        // the name is stored as the modified name and saved with request type 2.
        if (newName.isEmpty()) {
            Toast toast = Toast.makeText(
                    this,
                    this.getResources()
                            .getString(StringRes.empty_location_name),
                    Toast.LENGTH_LONG);
            toast.show();
            dialog.dismiss();
        } else {
            location.setModifiedName(newName);
            runLocationTask(location, position, 2);
        }
    }
    public static void onRenameConfirmed(LocationManagerActivity activity, EditText editText,
                                         MyLocation location, int position, DialogInterface dialog, int which){
        activity.renameLocation(editText, location, position, dialog, which);
    }

    @SuppressWarnings({"unused", "unchecked"})
    private void deleteLocation(MyLocation location,
                                int position, DialogInterface dialog, int which){
        runLocationTask(location, position, 1);
    }

    public static void onDeleteConfirmed(LocationManagerActivity activity,
                                         MyLocation location, int position, DialogInterface dialog, int which){
        activity.deleteLocation(location, position, dialog, which);
    }

    private void showRenameDialog(
            final int position, final MyLocation location) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.rename_location);
        // Inflated with no parent because the dialog supplies the container, which is why the lint
        // warning is suppressed.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this)
                .inflate(LayoutIds.dialog_rename_location, null, false);
        EditText edittext = view.findViewById(ViewIds.editTextDialogUserInput);
        // The field is prefilled from getName, while a confirmed rename is stored through
        // setModifiedName.
        final String userSelectedLoc = location.getName();
        if (userSelectedLoc != null) {
            edittext.setText(userSelectedLoc);
        }
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new LocationManagerRenameDialogListener(this, edittext, location, position));
        builder.show();
    }

    static AppPrefs getLocationStore(LocationManagerActivity activity) {
        return activity.locationStore;
    }

    static void showRenameDialogFor(LocationManagerActivity activity,
                                    final int position, final MyLocation location){
        activity.showRenameDialog(position, location);
    }

    static ArrayList getLocations(LocationManagerActivity activity) {
        return activity.locations;
    }

    private void showDeleteDialog(final int position, MyLocation location) {
        // Compared with the id read in onCreate, so the current location cannot be deleted. Any
        // other location gets a confirm dialog whose Delete button runs
        // LocationManagerDeleteDialogListener.
        if (location.getLocId() == selectedLocationId) {
            Toast.makeText(
                    this, "Cannot delete current selected locaiton",
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle("Delete Saved Location?");
            // A location with a null name shows an empty message.
            final String userSelectedLoc = location.getName() != null ? location
                    .getName() : "";
            builder.setMessage(userSelectedLoc);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(
                    "Delete", new LocationManagerDeleteDialogListener(this, location, position));
            builder.show();
        }
    }

    static void showDeleteDialogFor(LocationManagerActivity activity, int position, MyLocation location){
        activity.showDeleteDialog(position, location);
    }

    private void setupRecyclerView() {
        // The adapter is built only on the first call; later calls, such as refreshes after a
        // reload, do nothing.
        if (locationAdapter == null) {

            RecyclerView list = findViewById(ViewIds.locations_recyclerview);
            final int cols = getResources().getInteger(
                    DimenResources.location_grid_columns);
            list.setLayoutManager(new GridLayoutManager(this, cols,
                    GridLayoutManager.VERTICAL, false));
            locationAdapter = new LocationListAdapter(
                    locations, (int) locationStore
                    .getUserSelectedLocation(),
                    new LocationListAdapter.LocationActionCallbacks() {

                        @Override
                        public void onEdit(final int position) {

                            // Rows are looked up by position in the shared locations list.
                            final MyLocation location = (MyLocation) LocationManagerActivity.getLocations(LocationManagerActivity.this).get(
                                    position);
                            showRenameDialogFor(LocationManagerActivity.this, position, location);
                        }

                        // The row's deleteLocation body reaches onDelete, which makes the location
                        // the current one and opens the map; its selectLocation icon reaches
                        // onSelected, which opens the delete dialog.
                        @Override
                        public void onDelete(final MyLocation location) {

                            LocationManagerActivity.getLocationStore(LocationManagerActivity.this).setUserSelectedLocation(location.getLocId());
                            openMapActivity();

                        }

                        @Override
                        public void onSelected(final int position) {

                            LocationManagerActivity.showDeleteDialogFor(LocationManagerActivity.this, position, (MyLocation) LocationManagerActivity.getLocations(LocationManagerActivity.this ).get(position));
                        }

                    });
            list.setAdapter(locationAdapter);
        }
    }


    /**
     * The no-animation flag and overridePendingTransition(0, 0) both suppress the transition.
     * finish removes this screen, so going back from the map does not return here.
     */
    void openMapActivity() {
        final Intent intent = new Intent(this, MapsActivityT.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_location_manager);
        setupToolbar(findViewById(ViewIds.toolbar));
        // The load starts before locationStore is set. This works because its result reaches
        // setupRecyclerView through a runnable posted to the UI thread, which runs only after
        // onCreate returns, so locationStore must stay assigned within onCreate.
        runLocationTask(null, -1, 0);
        locationStore = new AppPrefs(this);
        selectedLocationId = (int) locationStore.getUserSelectedLocation();
        final View addLocation = this
                .findViewById(ViewIds.add_location_fab);
        addLocation.setOnClickListener(new LocationManagerAddClickListener(this));

        // Back and the toolbar's up button both go to the map screen rather than to the previous
        // screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                openMapActivity();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onSupportNavigateUp() {
        openMapActivity();
        return true;
    }

}
