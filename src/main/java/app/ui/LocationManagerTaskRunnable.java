package app.ui;

import app.event.MyLocation;

import com.pa.nightskyapps.LocationManagerActivity;
import com.pa.nightskyapps.roomdb.MyRoomDb;

/**
 * Database work for the location manager, run on the Room executor; the location, request type
 * and position are fixed when the runnable is built.
 */
public final class LocationManagerTaskRunnable implements Runnable {
    public final LocationManagerActivity activity;
    public final MyRoomDb database;
    public final MyLocation location;
    public final int type;
    public final int position;

    public LocationManagerTaskRunnable(LocationManagerActivity activity, MyRoomDb database, MyLocation location, int type, int position) {
        this.activity = activity;
        this.database = database;
        this.location = location;
        this.type = type;
        this.position = position;
    }

    @Override
    public final void run() {
        LocationManagerActivity.runDatabaseUpdate(this.activity, this.database, this.location, this.type, this.position);
    }
}
