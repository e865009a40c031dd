/*
 * Reads and writes MyLocation rows in my_location_table for the ItemDao interface, using Room
 * adapters and SQL queries. The constructor builds one adapter per kind of write (insert, delete,
 * update) around the shared database. The insert, delete and update methods each run their adapter
 * inside a transaction that commits only if the adapter call returns normally. The read methods
 * getAll, get and getLatest bind their arguments to a pooled query and map each row's nine columns
 * back into a MyLocation. Each read then closes its cursor and returns the query to the pool in a
 * finally block.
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

import app.event.MyLocation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDaoImpl implements ItemDao {
  // Database shared by every adapter and read in this class. The write methods open and end their
  // transactions on it, and the read methods pass it to DBUtil.query.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MyLocation> __insertionAdapterOfMyLocation;

  private final EntityDeletionOrUpdateAdapter<MyLocation> __deletionAdapterOfMyLocation;

  private final EntityDeletionOrUpdateAdapter<MyLocation> __updateAdapterOfMyLocation;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public LocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter whose SQL uses OR REPLACE, so a row that conflicts with a stored one on a
    // uniqueness constraint overwrites it instead of making the insert fail.
    this.__insertionAdapterOfMyLocation = new EntityInsertionAdapter<MyLocation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a locId of 0 into NULL, so a MyLocation carrying id 0 is not written
        // under the literal key 0. insertAndReturnId then reports the row id of the row that was
        // written.
        return "INSERT OR REPLACE INTO `my_location_table` (`locId`,`latitude`,`longitude`,`name`,`address`,`timezoneId`,`modified_name`,`is_location_gps`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyLocation value) {
        // Parameter positions 1 to 9 follow the column list in createQuery exactly. Reordering one
        // side without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindString(4, value.getName());
        stmt.bindString(5, value.getAddress());
        stmt.bindString(6, value.getTimezoneId());
        stmt.bindString(7, value.getModifiedName());
        final int _tmp;
        // The GPS flag is stored as 1 or 0. The read methods treat any nonzero stored value as
        // true.
        _tmp = value.isLocationGps() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getTime());
      }
    };
    // Delete adapter that binds only locId, so the row is matched by id alone and the other fields
    // of the passed object play no part.
    this.__deletionAdapterOfMyLocation = new EntityDeletionOrUpdateAdapter<MyLocation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `my_location_table` WHERE `locId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyLocation value) {
        stmt.bindLong(1, value.getLocId());
      }
    };
    this.__updateAdapterOfMyLocation = new EntityDeletionOrUpdateAdapter<MyLocation>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites all nine columns of the row whose locId equals the object's id,
        // and nothing changes if no row has that id. A constraint violation aborts the statement
        // and throws out of update before the commit.
        return "UPDATE OR ABORT `my_location_table` SET `locId` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`address` = ?,`timezoneId` = ?,`modified_name` = ?,`is_location_gps` = ?,`time` = ? WHERE `locId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyLocation value) {
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindString(4, value.getName());
        stmt.bindString(5, value.getAddress());
        stmt.bindString(6, value.getTimezoneId());
        stmt.bindString(7, value.getModifiedName());
        final int _tmp;
        _tmp = value.isLocationGps() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getTime());
        // The tenth parameter feeds the WHERE clause. Because it is the same getLocId value as
        // parameter 1, the id column is written back unchanged.
        stmt.bindLong(10, value.getLocId());
      }
    };
    // Shared DELETE-by-locId statement. SharedSQLiteStatement reuses one compiled statement across
    // acquire and release pairs.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM my_location_table WHERE locId = ? ";
        return _query;
      }
    };
  }

  // Stores loc, replacing any row it conflicts with, and returns the row id of the inserted row as
  // reported by insertAndReturnId.
  @Override
  public long insert(MyLocation loc) {
    // Room's guard that rejects this blocking call while a suspending transaction is active on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMyLocation.insertAndReturnId(loc);
      // The transaction is marked for commit only after the adapter call has returned. If that
      // call throws, this line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MyLocation loc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds loc's id and executes the delete. A loc whose id matches no row deletes
      // nothing and raises no error.
      __deletionAdapterOfMyLocation.handle(loc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(MyLocation loc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure inside handle, such as an aborted UPDATE, skips setTransactionSuccessful, so
      // endTransaction rolls the update back.
      __updateAdapterOfMyLocation.handle(loc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MyLocation> getAll() {
    final String _sql = "SELECT * FROM my_location_table";
    // acquire takes a pooled query with zero arguments. The query must go back to the pool through
    // release, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop. A missing column throws here instead
      // of reading from the wrong position.
      final int _cursorIndexOfLocId = CursorUtil.getColumnIndexOrThrow(_cursor, "locId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfTimezoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneId");
      final int _cursorIndexOfModifiedName = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_name");
      final int _cursorIndexOfIsLocationGps = CursorUtil.getColumnIndexOrThrow(_cursor, "is_location_gps");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The list is presized to the cursor's row count, and an empty table yields an empty list,
      // never null.
      final List<MyLocation> _result = new ArrayList<MyLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyLocation _item;
        final int _tmpLocId;
        _tmpLocId = _cursor.getInt(_cursorIndexOfLocId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpTimezoneId;
        _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
        final String _tmpModifiedName;
        _tmpModifiedName = _cursor.getString(_cursorIndexOfModifiedName);
        final boolean _tmpIsLocationGps;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocationGps);
        // Any nonzero stored value maps to true: 1 or 2 both give true, and only 0 gives false.
        _tmpIsLocationGps = _tmp != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new MyLocation(_tmpLocId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpAddress,_tmpTimezoneId,_tmpModifiedName,_tmpIsLocationGps,_tmpTime);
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

  // Returns the MyLocation whose locId equals itemId, or null when no such row exists.
  @Override
  public MyLocation get(long itemId) {
    // Rows are matched by locId, and only the first returned row is mapped.
    final String _sql = "SELECT * FROM my_location_table WHERE locId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocId = CursorUtil.getColumnIndexOrThrow(_cursor, "locId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfTimezoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneId");
      final int _cursorIndexOfModifiedName = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_name");
      final int _cursorIndexOfIsLocationGps = CursorUtil.getColumnIndexOrThrow(_cursor, "is_location_gps");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final MyLocation _result;
      // moveToFirst is false on an empty result, which is how a missing id becomes a null return
      // instead of an exception.
      if(_cursor.moveToFirst()) {
        final int _tmpLocId;
        _tmpLocId = _cursor.getInt(_cursorIndexOfLocId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpTimezoneId;
        _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
        final String _tmpModifiedName;
        _tmpModifiedName = _cursor.getString(_cursorIndexOfModifiedName);
        final boolean _tmpIsLocationGps;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocationGps);
        _tmpIsLocationGps = _tmp != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new MyLocation(_tmpLocId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpAddress,_tmpTimezoneId,_tmpModifiedName,_tmpIsLocationGps,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the most recent location with the given GPS flag, or null when the table holds none
  // with that flag.
  @Override
  public MyLocation getLatest(boolean isGps) {
    // ORDER BY time DESC LIMIT 1 keeps only the highest time. For example, GPS rows with times 100
    // and 250 and isGps true give the row with time 250, and non-GPS rows are not considered.
    final String _sql = "SELECT * FROM my_location_table WHERE is_location_gps = ? ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound as 1 or 0 to match how the insert and update adapters store it.
    _tmp = isGps ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocId = CursorUtil.getColumnIndexOrThrow(_cursor, "locId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfTimezoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneId");
      final int _cursorIndexOfModifiedName = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_name");
      final int _cursorIndexOfIsLocationGps = CursorUtil.getColumnIndexOrThrow(_cursor, "is_location_gps");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final MyLocation _result;
      if(_cursor.moveToFirst()) {
        final int _tmpLocId;
        _tmpLocId = _cursor.getInt(_cursorIndexOfLocId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpTimezoneId;
        _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
        final String _tmpModifiedName;
        _tmpModifiedName = _cursor.getString(_cursorIndexOfModifiedName);
        final boolean _tmpIsLocationGps;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocationGps);
        _tmpIsLocationGps = _tmp_1 != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new MyLocation(_tmpLocId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpAddress,_tmpTimezoneId,_tmpModifiedName,_tmpIsLocationGps,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports the type converters this DAO requires; the returned list is always empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
