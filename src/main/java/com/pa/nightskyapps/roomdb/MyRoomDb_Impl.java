/*
 * Room's generated database class creates, validates, clears and serves access objects for six
 * SQLite tables: darkness, weather, aurora, saved-location, people-in-space and live-image data.
 * Room calls createOpenHelper when the database is first opened. The helper's callback creates the
 * tables in a new file, checks each table's shape when an existing file is opened, and sets up the
 * invalidation tracker over the same six names. The DAO getters build each implementation lazily
 * and pass it this instance, so all DAOs work through one open helper. Table names must match
 * exactly across the create, drop, clear, tracker and validation code.
 */
package com.pa.nightskyapps.roomdb;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.aurora2.AuroraInfoDao;
import app.aurora2.AuroraInfoDaoImpl;
import app.aurora2.AuroraLiveImageDao;
import app.aurora2.AuroraLiveImageDaoImpl;
import app.aurora2.DarknessInfoDao;
import app.aurora2.DarknessInfoDaoImpl;
import app.aurora2.ItemDao;
import app.aurora2.LocationDaoImpl;
import app.aurora2.PeopleInSpaceDao;
import app.aurora2.PeopleInSpaceDaoImpl;
import app.aurora2.WeatherDao;
import app.aurora2.WeatherDaoImpl;

/**
 * Concrete MyRoomDb that fills in the abstract DAO getters; each DAO is cached in one of the
 * volatile fields below.
 */
@SuppressWarnings("deprecation")
public final class MyRoomDb_Impl extends MyRoomDb {
  /**
   * Each field is null until its getter is first called; volatile lets the unlocked null check in
   * the getter see an object fully published by another thread.
   */
  private volatile AuroraInfoDao auroraInfoDao;

  private volatile AuroraLiveImageDao auroraV2ImageDao;

  private volatile DarknessInfoDao darknessInfoDao;

  /**
   * Holds the ItemDao, which getMyLocationDao builds from LocationDaoImpl.
   */
  private volatile ItemDao myLocationDao;

  private volatile PeopleInSpaceDao peopleInSpaceDao;

  private volatile WeatherDao weatherInfoDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses Room's own beginTransaction and endTransaction rather than calling _db directly, so
      // the invalidation tracker stays in step with these writes.
      super.beginTransaction();
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // all six, so the tables are never left partly cleared.
      _db.execSQL("DELETE FROM `darkness_info_table`");
      _db.execSQL("DELETE FROM `weather_info_table`");
      _db.execSQL("DELETE FROM `aurora_info_table`");
      _db.execSQL("DELETE FROM `my_location_table`");
      _db.execSQL("DELETE FROM `people_in_space`");
      _db.execSQL("DELETE FROM `aurora_v2_live_images`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether the deletes succeeded or not.
      super.endTransaction();
      // A full WAL checkpoint moves the write-ahead log into the main file before VACUUM; the
      // returned cursor is closed at once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside an open transaction, so it is skipped while an outer caller's
      // transaction is active; otherwise it rebuilds the file to give back the space the deletes
      // freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "darkness_info_table",
        "weather_info_table", "aurora_info_table", "my_location_table", "people_in_space", "aurora_v2_live_images");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // darkness_info_table, weather_info_table and aurora_info_table are keyed on a
        // caller-supplied locId, so each holds at most one row per locId and a repeated locId
        // collides with the row already stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `darkness_info_table` (`locId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `twilight_start` INTEGER NOT NULL, `twilight_end` INTEGER NOT NULL, `darkness_time` INTEGER NOT NULL, `darkness_error` TEXT NOT NULL, PRIMARY KEY(`locId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weather_info_table` (`locId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `temperature` REAL NOT NULL, `cloud_cover` REAL NOT NULL, `weather_time` INTEGER NOT NULL, `weather_error` TEXT NOT NULL, PRIMARY KEY(`locId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `aurora_info_table` (`locId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `aurora_probability` TEXT NOT NULL, `aurora_kp` TEXT NOT NULL, `aurora_bz` TEXT NOT NULL, `aurora_speed` TEXT NOT NULL, `aurora_density` TEXT NOT NULL, `aurora_time` INTEGER NOT NULL, `aurora_error` TEXT NOT NULL, PRIMARY KEY(`locId`))");
        // my_location_table alone uses AUTOINCREMENT, so SQLite assigns locId on insert and never
        // hands out an id it has used before, even after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_location_table` (`locId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `timezoneId` TEXT NOT NULL, `modified_name` TEXT NOT NULL, `is_location_gps` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
        // Every expedition column may be NULL here; only id, people and time are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `people_in_space` (`id` INTEGER NOT NULL, `number` INTEGER, `iss_expedition` INTEGER, `expedition_patch` TEXT, `expedition_url` TEXT, `expedition_image` TEXT, `expedition_start_date` INTEGER, `expedition_end_date` INTEGER, `people` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by name; link is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `aurora_v2_live_images` (`name` TEXT NOT NULL, `link` TEXT, `categories` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // room_master_table keeps the schema identity hash in a single row with id 42.
        // RoomOpenHelper reads it on later opens and compares it with the hash passed to its
        // constructor below, so this literal must equal that argument.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1acaa0da841e6a89be44673756459f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `darkness_info_table`");
        _db.execSQL("DROP TABLE IF EXISTS `weather_info_table`");
        _db.execSQL("DROP TABLE IF EXISTS `aurora_info_table`");
        _db.execSQL("DROP TABLE IF EXISTS `my_location_table`");
        _db.execSQL("DROP TABLE IF EXISTS `people_in_space`");
        _db.execSQL("DROP TABLE IF EXISTS `aurora_v2_live_images`");
        // mCallbacks may be null when none were registered, hence the guard; onCreate and onOpen
        // guard it the same way.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialized and the callbacks run, since both
        // reach the open database through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before any migration step changes the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the table's column count, here 7; every map below is sized the
        // same way.
        final HashMap<String, TableInfo.Column> _columnsDarknessInfoTable = new HashMap<String, TableInfo.Column>(7);
        _columnsDarknessInfoTable.put("locId", new TableInfo.Column("locId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDarknessInfoTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDarknessInfoTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDarknessInfoTable.put("twilight_start", new TableInfo.Column("twilight_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDarknessInfoTable.put("twilight_end", new TableInfo.Column("twilight_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDarknessInfoTable.put("darkness_time", new TableInfo.Column("darkness_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDarknessInfoTable.put("darkness_error", new TableInfo.Column("darkness_error", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDarknessInfoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDarknessInfoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDarknessInfoTable = new TableInfo("darkness_info_table", _columnsDarknessInfoTable, _foreignKeysDarknessInfoTable, _indicesDarknessInfoTable);
        final TableInfo _existingDarknessInfoTable = TableInfo.read(_db, "darkness_info_table");
        // TableInfo.equals compares columns, foreign keys and indices, so any added, dropped or
        // retyped column fails here; the Expected/Found text becomes the message of the error Room
        // raises.
        if (!_infoDarknessInfoTable.equals(_existingDarknessInfoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "darkness_info_table(com.pa.nightskyapps.model.DarknessInfo).\n"
                  + " Expected:\n" + _infoDarknessInfoTable + "\n"
                  + " Found:\n" + _existingDarknessInfoTable);
        }
        final HashMap<String, TableInfo.Column> _columnsWeatherInfoTable = new HashMap<String, TableInfo.Column>(7);
        _columnsWeatherInfoTable.put("locId", new TableInfo.Column("locId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherInfoTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherInfoTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherInfoTable.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherInfoTable.put("cloud_cover", new TableInfo.Column("cloud_cover", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherInfoTable.put("weather_time", new TableInfo.Column("weather_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherInfoTable.put("weather_error", new TableInfo.Column("weather_error", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherInfoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherInfoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherInfoTable = new TableInfo("weather_info_table", _columnsWeatherInfoTable, _foreignKeysWeatherInfoTable, _indicesWeatherInfoTable);
        final TableInfo _existingWeatherInfoTable = TableInfo.read(_db, "weather_info_table");
        if (!_infoWeatherInfoTable.equals(_existingWeatherInfoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "weather_info_table(com.pa.nightskyapps.model.WeatherInfo).\n"
                  + " Expected:\n" + _infoWeatherInfoTable + "\n"
                  + " Found:\n" + _existingWeatherInfoTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAuroraInfoTable = new HashMap<String, TableInfo.Column>(10);
        _columnsAuroraInfoTable.put("locId", new TableInfo.Column("locId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("aurora_probability", new TableInfo.Column("aurora_probability", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("aurora_kp", new TableInfo.Column("aurora_kp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("aurora_bz", new TableInfo.Column("aurora_bz", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("aurora_speed", new TableInfo.Column("aurora_speed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("aurora_density", new TableInfo.Column("aurora_density", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("aurora_time", new TableInfo.Column("aurora_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraInfoTable.put("aurora_error", new TableInfo.Column("aurora_error", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuroraInfoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuroraInfoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuroraInfoTable = new TableInfo("aurora_info_table", _columnsAuroraInfoTable, _foreignKeysAuroraInfoTable, _indicesAuroraInfoTable);
        final TableInfo _existingAuroraInfoTable = TableInfo.read(_db, "aurora_info_table");
        if (!_infoAuroraInfoTable.equals(_existingAuroraInfoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "aurora_info_table(com.pa.nightskyapps.model.AuroraInfo).\n"
                  + " Expected:\n" + _infoAuroraInfoTable + "\n"
                  + " Found:\n" + _existingAuroraInfoTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMyLocationTable = new HashMap<String, TableInfo.Column>(9);
        // locId is again key position 1, as in the three per-location tables.
        _columnsMyLocationTable.put("locId", new TableInfo.Column("locId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("timezoneId", new TableInfo.Column("timezoneId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("modified_name", new TableInfo.Column("modified_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("is_location_gps", new TableInfo.Column("is_location_gps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyLocationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyLocationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyLocationTable = new TableInfo("my_location_table", _columnsMyLocationTable, _foreignKeysMyLocationTable, _indicesMyLocationTable);
        final TableInfo _existingMyLocationTable = TableInfo.read(_db, "my_location_table");
        if (!_infoMyLocationTable.equals(_existingMyLocationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "my_location_table(com.pa.nightskyapps.model.MyLocation).\n"
                  + " Expected:\n" + _infoMyLocationTable + "\n"
                  + " Found:\n" + _existingMyLocationTable);
        }
        final HashMap<String, TableInfo.Column> _columnsPeopleInSpace = new HashMap<String, TableInfo.Column>(10);
        _columnsPeopleInSpace.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // These false NOT NULL flags must mirror the nullable columns in createAllTables, or a
        // freshly created file would fail its own check.
        _columnsPeopleInSpace.put("number", new TableInfo.Column("number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("iss_expedition", new TableInfo.Column("iss_expedition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("expedition_patch", new TableInfo.Column("expedition_patch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("expedition_url", new TableInfo.Column("expedition_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("expedition_image", new TableInfo.Column("expedition_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("expedition_start_date", new TableInfo.Column("expedition_start_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("expedition_end_date", new TableInfo.Column("expedition_end_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("people", new TableInfo.Column("people", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeopleInSpace.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeopleInSpace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeopleInSpace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeopleInSpace = new TableInfo("people_in_space", _columnsPeopleInSpace, _foreignKeysPeopleInSpace, _indicesPeopleInSpace);
        final TableInfo _existingPeopleInSpace = TableInfo.read(_db, "people_in_space");
        if (!_infoPeopleInSpace.equals(_existingPeopleInSpace)) {
          return new RoomOpenHelper.ValidationResult(false, "people_in_space(com.pa.nightskyapps.model.PeopleInSpaceLocal).\n"
                  + " Expected:\n" + _infoPeopleInSpace + "\n"
                  + " Found:\n" + _existingPeopleInSpace);
        }
        final HashMap<String, TableInfo.Column> _columnsAuroraV2LiveImages = new HashMap<String, TableInfo.Column>(4);
        _columnsAuroraV2LiveImages.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // link is marked nullable to match its CREATE TABLE statement; the other three columns
        // must stay NOT NULL.
        _columnsAuroraV2LiveImages.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraV2LiveImages.put("categories", new TableInfo.Column("categories", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuroraV2LiveImages.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuroraV2LiveImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuroraV2LiveImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuroraV2LiveImages = new TableInfo("aurora_v2_live_images", _columnsAuroraV2LiveImages, _foreignKeysAuroraV2LiveImages, _indicesAuroraV2LiveImages);
        final TableInfo _existingAuroraV2LiveImages = TableInfo.read(_db, "aurora_v2_live_images");
        if (!_infoAuroraV2LiveImages.equals(_existingAuroraV2LiveImages)) {
          return new RoomOpenHelper.ValidationResult(false, "aurora_v2_live_images(com.pa.nightskyapps.model.AuroraV2ImageLocal).\n"
                  + " Expected:\n" + _infoAuroraV2LiveImages + "\n"
                  + " Found:\n" + _existingAuroraV2LiveImages);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c1acaa0da841e6a89be44673756459f", "cfe7f03ef93a8eb5625b0b0da441236c");
    // Passes the configured database name so the helper opens that file; a null name from an
    // in-memory builder gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the SQLite implementation can be
    // changed without editing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public AuroraLiveImageDao getAuroraLiveImageDao() {
    if (auroraV2ImageDao != null) {
      return auroraV2ImageDao;
    } else {
      synchronized(this) {
        if(auroraV2ImageDao == null) {
          // Created at most once per database instance.
          auroraV2ImageDao = new AuroraLiveImageDaoImpl(this);
        }
        return auroraV2ImageDao;
      }
    }
  }

  @Override
  public WeatherDao getWeatherDao() {
    if (weatherInfoDao != null) {
      return weatherInfoDao;
    } else {
      synchronized(this) {
        if(weatherInfoDao == null) {
          weatherInfoDao = new WeatherDaoImpl(this);
        }
        return weatherInfoDao;
      }
    }
  }

  @Override
  public DarknessInfoDao getDarknessInfoDao() {
    if (darknessInfoDao != null) {
      return darknessInfoDao;
    } else {
      synchronized(this) {
        if(darknessInfoDao == null) {
          darknessInfoDao = new DarknessInfoDaoImpl(this);
        }
        return darknessInfoDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _specsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _specsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DarknessInfoDao.class, DarknessInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AuroraInfoDao.class, AuroraInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AuroraLiveImageDao.class, AuroraLiveImageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, LocationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PeopleInSpaceDao.class, PeopleInSpaceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WeatherDao.class, WeatherDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ItemDao getMyLocationDao() {
    if (myLocationDao != null) {
      return myLocationDao;
    } else {
      synchronized(this) {
        if(myLocationDao == null) {
          myLocationDao = new LocationDaoImpl(this);
        }
        return myLocationDao;
      }
    }
  }

  @Override
  public PeopleInSpaceDao getPeopleInSpaceDao() {
    if (peopleInSpaceDao != null) {
      return peopleInSpaceDao;
    } else {
      synchronized(this) {
        if(peopleInSpaceDao == null) {
          peopleInSpaceDao = new PeopleInSpaceDaoImpl(this);
        }
        return peopleInSpaceDao;
      }
    }
  }

  @Override
  public AuroraInfoDao getAuroraInfoDao() {
    if (auroraInfoDao != null) {
      return auroraInfoDao;
    } else {
      synchronized(this) {
        if(auroraInfoDao == null) {
          auroraInfoDao = new AuroraInfoDaoImpl(this);
        }
        return auroraInfoDao;
      }
    }
  }
}
