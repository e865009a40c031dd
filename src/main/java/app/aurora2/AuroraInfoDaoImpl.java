/*
 * Maps AuroraInfo objects to rows of aurora_info_table through Room's SQLite wrappers. The
 * constructor prepares an insert adapter, an update adapter and a delete statement, all tied to
 * the database it is given. insert writes one object inside its own transaction. getSince reads
 * back every row whose aurora_time is at or after a cutoff, newest first. The ten columns appear
 * in the same order in the insert and update SQL, both bind methods and the cursor reads, so
 * adding or moving a column means changing all of these together.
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

import app.event.AuroraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AuroraInfoDaoImpl implements AuroraInfoDao {
  private final RoomDatabase __db;

  // Prepared insert for one AuroraInfo; its bind fills placeholders 1 to 10 in the column order of
  // the SQL.
  private final EntityInsertionAdapter<AuroraInfo> __insertionAdapterOfAuroraInfo;

  private final EntityDeletionOrUpdateAdapter<AuroraInfo> __updateAdapterOfAuroraInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AuroraInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a row that clashes on a key is removed and the new one is written.
    // Inserting the same record twice therefore leaves one row instead of throwing.
    this.__insertionAdapterOfAuroraInfo = new EntityInsertionAdapter<AuroraInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `aurora_info_table` (`locId`,`latitude`,`longitude`,`aurora_probability`,`aurora_kp`,`aurora_bz`,`aurora_speed`,`aurora_density`,`aurora_time`,`aurora_error`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AuroraInfo value) {
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindString(4, value.getAuroraProbability());
        stmt.bindString(5, value.getAuroraKp());
        stmt.bindString(6, value.getAuroraBz());
        stmt.bindString(7, value.getAuroraSpeed());
        stmt.bindString(8, value.getAuroraDensity());
        stmt.bindLong(9, value.getAuroraTime());
        stmt.bindString(10, value.getAuroraError());
      }
    };
    // Update statement in which placeholders 1 to 10 fill the SET list and placeholder 11 feeds
    // the WHERE clause. OR ABORT makes a constraint violation abort the statement.
    this.__updateAdapterOfAuroraInfo = new EntityDeletionOrUpdateAdapter<AuroraInfo>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `aurora_info_table` SET `locId` = ?,`latitude` = ?,`longitude` = ?,`aurora_probability` = ?,`aurora_kp` = ?,`aurora_bz` = ?,`aurora_speed` = ?,`aurora_density` = ?,`aurora_time` = ?,`aurora_error` = ? WHERE `locId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AuroraInfo value) {
        stmt.bindLong(1, value.getLocId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindString(4, value.getAuroraProbability());
        stmt.bindString(5, value.getAuroraKp());
        stmt.bindString(6, value.getAuroraBz());
        stmt.bindString(7, value.getAuroraSpeed());
        stmt.bindString(8, value.getAuroraDensity());
        stmt.bindLong(9, value.getAuroraTime());
        stmt.bindString(10, value.getAuroraError());
        // locId again for the WHERE clause
        stmt.bindLong(11, value.getLocId());
      }
    };
    // Removes the rows whose locId equals the value bound at placeholder 1.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM aurora_info_table WHERE locId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(AuroraInfo auroraInfo) {
    // This is a blocking write, so Room throws if it is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped
    // and endTransaction in finally rolls the transaction back, so no partial write remains.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuroraInfo.insert(auroraInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List getSince(long time) {
    final String _sql = "SELECT * FROM aurora_info_table WHERE aurora_time >= ? ORDER BY aurora_time DESC ";
    // The statement comes from Room's pool sized for one argument; the finally block returns it
    // with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. A missing column throws here,
      // before any row is read.
      final int _cursorIndexOfLocId = CursorUtil.getColumnIndexOrThrow(_cursor, "locId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAuroraProbability = CursorUtil.getColumnIndexOrThrow(_cursor, "aurora_probability");
      final int _cursorIndexOfAuroraKp = CursorUtil.getColumnIndexOrThrow(_cursor, "aurora_kp");
      final int _cursorIndexOfAuroraBz = CursorUtil.getColumnIndexOrThrow(_cursor, "aurora_bz");
      final int _cursorIndexOfAuroraSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "aurora_speed");
      final int _cursorIndexOfAuroraDensity = CursorUtil.getColumnIndexOrThrow(_cursor, "aurora_density");
      final int _cursorIndexOfAuroraTime = CursorUtil.getColumnIndexOrThrow(_cursor, "aurora_time");
      final int _cursorIndexOfAuroraError = CursorUtil.getColumnIndexOrThrow(_cursor, "aurora_error");
      final List _result = new ArrayList(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AuroraInfo _item;
        final int _tmpLocId;
        _tmpLocId = _cursor.getInt(_cursorIndexOfLocId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpAuroraProbability;
        _tmpAuroraProbability = _cursor.getString(_cursorIndexOfAuroraProbability);
        final String _tmpAuroraKp;
        _tmpAuroraKp = _cursor.getString(_cursorIndexOfAuroraKp);
        final String _tmpAuroraBz;
        _tmpAuroraBz = _cursor.getString(_cursorIndexOfAuroraBz);
        final String _tmpAuroraSpeed;
        _tmpAuroraSpeed = _cursor.getString(_cursorIndexOfAuroraSpeed);
        final String _tmpAuroraDensity;
        _tmpAuroraDensity = _cursor.getString(_cursorIndexOfAuroraDensity);
        final long _tmpAuroraTime;
        _tmpAuroraTime = _cursor.getLong(_cursorIndexOfAuroraTime);
        final String _tmpAuroraError;
        _tmpAuroraError = _cursor.getString(_cursorIndexOfAuroraError);
        // The arguments follow the table's column order, which must match the parameter order of
        // AuroraInfo's constructor.
        _item = new AuroraInfo(_tmpLocId,_tmpLatitude,_tmpLongitude,_tmpAuroraProbability,_tmpAuroraKp,_tmpAuroraBz,_tmpAuroraSpeed,_tmpAuroraDensity,_tmpAuroraTime,_tmpAuroraError);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Tells Room this DAO needs no type converters, because every column is a number or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
