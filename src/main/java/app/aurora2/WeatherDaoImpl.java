/*
 * Stores WeatherInfo readings in weather_info_table and returns every reading from a given time
 * onward, newest first. The constructor prepares insert and update adapters that bind the same
 * seven columns in the same order, plus a shared delete-by-locId statement. insert wraps its
 * adapter call in a transaction. getSince maps each matching row back into a WeatherInfo and frees
 * its cursor and pooled query in a finally block.
 */
package app.aurora2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.WeatherInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeatherDaoImpl implements WeatherDao {
  // Database used for the insert transaction and passed to DBUtil.query for reads.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WeatherInfo> __insertionAdapterOfWeatherInfo;

  private final EntityDeletionOrUpdateAdapter<WeatherInfo> __updateAdapterOfWeatherInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public WeatherDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeatherInfo = new EntityInsertionAdapter<WeatherInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a stored row that conflicts on a uniqueness constraint instead of
        // failing. Unlike the location insert, locId is bound as given, with no nullif.
        return "INSERT OR REPLACE INTO `weather_info_table` (`locId`,`latitude`,`longitude`,`temperature`,`cloud_cover`,`weather_time`,`weather_error`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherInfo value) {
        // Positions 1 to 7 match the column order in createQuery, so the two lists must be changed
        // together.
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getTemperature());
        stmt.bindDouble(5, value.getCloudCover());
        stmt.bindLong(6, value.getWeatherTime());
        stmt.bindString(7, value.getWeatherError());
      }
    };
    this.__updateAdapterOfWeatherInfo = new EntityDeletionOrUpdateAdapter<WeatherInfo>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by locId through the eighth parameter and all seven columns are
        // rewritten. With no matching row, nothing changes.
        return "UPDATE OR ABORT `weather_info_table` SET `locId` = ?,`latitude` = ?,`longitude` = ?,`temperature` = ?,`cloud_cover` = ?,`weather_time` = ?,`weather_error` = ? WHERE `locId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherInfo value) {
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getTemperature());
        stmt.bindDouble(5, value.getCloudCover());
        stmt.bindLong(6, value.getWeatherTime());
        stmt.bindString(7, value.getWeatherError());
        // Same value as parameter 1, so locId itself is written back unchanged.
        stmt.bindLong(8, value.getLocId());
      }
    };
    // Shared DELETE-by-locId statement that SharedSQLiteStatement compiles once and reuses across
    // acquire and release pairs.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM weather_info_table WHERE locId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(WeatherInfo weatherInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeatherInfo.insert(weatherInfo);
      // Reached only if the adapter call returned normally. Otherwise endTransaction below rolls
      // the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WeatherInfo> getSince(long fromTime) {
    // Every row with weather_time at or after fromTime is returned, latest first. For example,
    // times 10, 40 and 70 with fromTime 40 give the rows at 70 then 40.
    final String _sql = "SELECT * FROM weather_info_table WHERE weather_time >= ? ORDER BY weather_time DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fromTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocId = CursorUtil.getColumnIndexOrThrow(_cursor, "locId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfCloudCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_cover");
      final int _cursorIndexOfWeatherTime = CursorUtil.getColumnIndexOrThrow(_cursor, "weather_time");
      final int _cursorIndexOfWeatherError = CursorUtil.getColumnIndexOrThrow(_cursor, "weather_error");
      // The list is presized to the row count, and no match gives an empty list, not null.
      final List<WeatherInfo> _result = new ArrayList<WeatherInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeatherInfo _item;
        final int _tmpLocId;
        _tmpLocId = _cursor.getInt(_cursorIndexOfLocId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpTemperature;
        _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        final double _tmpCloudCover;
        _tmpCloudCover = _cursor.getDouble(_cursorIndexOfCloudCover);
        final long _tmpWeatherTime;
        _tmpWeatherTime = _cursor.getLong(_cursorIndexOfWeatherTime);
        final String _tmpWeatherError;
        _tmpWeatherError = _cursor.getString(_cursorIndexOfWeatherError);
        _item = new WeatherInfo(_tmpLocId,_tmpLatitude,_tmpLongitude,_tmpTemperature,_tmpCloudCover,_tmpWeatherTime,_tmpWeatherError);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports the type converters this DAO requires; the returned list is always empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
