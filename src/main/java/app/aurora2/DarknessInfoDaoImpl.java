/*
 * Maps DarknessInfo objects to rows of darkness_info_table. The constructor builds an insert
 * adapter, an update adapter and a delete statement on the database it is given. insert writes one
 * object inside its own transaction. getSince returns every row whose darkness_time is at or after
 * a cutoff, newest first. The seven columns keep one order across the insert and update SQL, both
 * bind methods and the cursor reads, so changing a column means editing each of these together.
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

import app.event.DarknessInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DarknessInfoDaoImpl implements DarknessInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DarknessInfo> __insertionAdapterOfDarknessInfo;

  private final EntityDeletionOrUpdateAdapter<DarknessInfo> __updateAdapterOfDarknessInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DarknessInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, an insert that clashes on a key replaces the stored row instead of failing.
    this.__insertionAdapterOfDarknessInfo = new EntityInsertionAdapter<DarknessInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `darkness_info_table` (`locId`,`latitude`,`longitude`,`twilight_start`,`twilight_end`,`darkness_time`,`darkness_error`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DarknessInfo value) {
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindLong(4, value.getTwilightStart());
        stmt.bindLong(5, value.getTwilightEnd());
        stmt.bindLong(6, value.getDarknessTime());
        stmt.bindString(7, value.getDarknessError());
      }
    };
    // Update statement in which placeholders 1 to 7 fill the SET list and placeholder 8 feeds the
    // WHERE clause. OR ABORT stops the statement on a constraint violation.
    this.__updateAdapterOfDarknessInfo = new EntityDeletionOrUpdateAdapter<DarknessInfo>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `darkness_info_table` SET `locId` = ?,`latitude` = ?,`longitude` = ?,`twilight_start` = ?,`twilight_end` = ?,`darkness_time` = ?,`darkness_error` = ? WHERE `locId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DarknessInfo value) {
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindLong(4, value.getTwilightStart());
        stmt.bindLong(5, value.getTwilightEnd());
        stmt.bindLong(6, value.getDarknessTime());
        stmt.bindString(7, value.getDarknessError());
        // locId again for the WHERE clause
        stmt.bindLong(8, value.getLocId());
      }
    };
    // Removes the rows whose locId equals the value bound at placeholder 1.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM darkness_info_table WHERE locId = ? ";
        return _query;
      }
    };
  }

  @Override
  public List getSince(long time) {
    final String _sql = "SELECT * FROM darkness_info_table WHERE darkness_time >= ? ORDER BY darkness_time DESC ";
    // Pooled statement for one argument; it must be released afterwards, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, and a missing column throws before any row is
      // read.
      final int _cursorIndexOfLocId = CursorUtil.getColumnIndexOrThrow(_cursor, "locId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTwilightStart = CursorUtil.getColumnIndexOrThrow(_cursor, "twilight_start");
      final int _cursorIndexOfTwilightEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "twilight_end");
      final int _cursorIndexOfDarknessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness_time");
      final int _cursorIndexOfDarknessError = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness_error");
      final List _result = new ArrayList(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DarknessInfo _item;
        final int _tmpLocId;
        _tmpLocId = _cursor.getInt(_cursorIndexOfLocId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final long _tmpTwilightStart;
        _tmpTwilightStart = _cursor.getLong(_cursorIndexOfTwilightStart);
        final long _tmpTwilightEnd;
        _tmpTwilightEnd = _cursor.getLong(_cursorIndexOfTwilightEnd);
        final long _tmpDarknessTime;
        _tmpDarknessTime = _cursor.getLong(_cursorIndexOfDarknessTime);
        final String _tmpDarknessError;
        _tmpDarknessError = _cursor.getString(_cursorIndexOfDarknessError);
        // The arguments follow the column order, which must match the parameter order of
        // DarknessInfo's constructor.
        _item = new DarknessInfo(_tmpLocId,_tmpLatitude,_tmpLongitude,_tmpTwilightStart,_tmpTwilightEnd,_tmpDarknessTime,_tmpDarknessError);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(DarknessInfo darknessInfo) {
    // This is a blocking write, so Room rejects it inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDarknessInfo.insert(darknessInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Tells Room this DAO needs no type converters, because all columns are numbers or strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
