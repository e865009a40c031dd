/*
 * Defines the app's Room database over six entity tables at schema version 1, with two converter
 * classes registered for column types Room cannot store directly. It hands out one process-wide
 * instance through getOrCreate: the first caller builds it under a lock, and later callers get the
 * cached object. All data access goes through the abstract DAO getters, which Room implements.
 */
package com.pa.nightskyapps.roomdb

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.aurora2.AuroraInfoDao
import app.aurora2.AuroraLiveImageDao
import app.aurora2.DarknessInfoDao
import app.aurora2.ItemDao
import app.aurora2.PeopleInSpaceDao
import app.aurora2.WeatherDao
import app.event.AuroraInfo
import app.event.AuroraV2ImageLocal
import app.event.DarknessInfo
import app.event.MyLocation
import app.event.PeopleInSpaceLocal
import app.event.WeatherInfo
import app.json.ObjectListJson
import app.json.StringListJson
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Database(
    entities = [
        DarknessInfo::class, WeatherInfo::class, AuroraInfo::class,
       MyLocation::class, PeopleInSpaceLocal::class, AuroraV2ImageLocal::class

    ],
    version = 1,
    exportSchema = true
)
@TypeConverters(ObjectListJson::class, StringListJson::class)
abstract class  MyRoomDb : RoomDatabase() {
    companion object {
        @Volatile
        private var instance: MyRoomDb? = null

        /**
         * Shared executor for all database operations. All database work shares these four
         * threads, so a long task on one of them delays the other callers.
         */
        @JvmStatic
        val executor: ExecutorService = Executors.newFixedThreadPool(4)

        @JvmStatic
        fun getOrCreate(context: Context): MyRoomDb? {
            // Fast path: once the database exists, callers return it without taking the lock.
            var db = instance
            if (db == null) {
                // Because fallbackToDestructiveMigration is set, opening a stored database whose
                // version has no migration path drops and recreates its tables, and the stored
                // rows are lost.
                synchronized(this) {
                    // Another thread may have created the database while this one waited
                    db = instance ?: Room.databaseBuilder(
                        context,
                        MyRoomDb::class.java, "NSARoomDb"
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                    instance = db
                }
            }

            return db
        }
    }

    abstract fun getAuroraInfoDao(): AuroraInfoDao
    abstract fun getAuroraLiveImageDao(): AuroraLiveImageDao
    abstract fun getDarknessInfoDao(): DarknessInfoDao
    abstract fun getMyLocationDao(): ItemDao
    abstract fun getPeopleInSpaceDao(): PeopleInSpaceDao
    abstract fun getWeatherDao(): WeatherDao

}
