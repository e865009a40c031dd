/*
 * Persists PeopleInSpaceLocal records in the people_in_space table and reads back the newest
 * record at or after a given time. The constructor sets up a single insert adapter whose bind step
 * turns null numbers and strings into SQL NULL. The same bind step turns the people list into a
 * JSON string through the converter field. getSince reverses that mapping and parses the JSON with
 * the same converter. The insert runs inside a transaction, and the read closes its cursor and
 * returns its pooled query in a finally block.
 */
package app.aurora2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.event.PeopleInSpaceLocal;
import app.json.ObjectListJson;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PeopleInSpaceDaoImpl implements PeopleInSpaceDao {
  // Database used for the insert transaction and passed to DBUtil.query for the read.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PeopleInSpaceLocal> __insertionAdapterOfPeopleInSpaceLocal;

  // One ObjectListJson instance serves both directions, toJsonString on insert and parseItemList
  // on read. The stored text is therefore whatever this converter writes and accepts.
  private final ObjectListJson converter = new ObjectListJson();

  public PeopleInSpaceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeopleInSpaceLocal = new EntityInsertionAdapter<PeopleInSpaceLocal>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a record that conflicts with a stored row on a uniqueness constraint
        // overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `people_in_space` (`id`,`number`,`iss_expedition`,`expedition_patch`,`expedition_url`,`expedition_image`,`expedition_start_date`,`expedition_end_date`,`people`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeopleInSpaceLocal value) {
        // id is bound directly, with no nullif, so an id of 0 is written as 0.
        stmt.bindLong(1, value.getId());
        // Each boxed field is checked before binding, so a null value is written as SQL NULL
        // rather than unboxed, which would throw.
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getNumber());
        }
        if (value.getIssExpedition() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIssExpedition());
        }
        if (value.getExpeditionPatch() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExpeditionPatch());
        }
        if (value.getExpeditionUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpeditionUrl());
        }
        if (value.getExpeditionImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpeditionImage());
        }
        if (value.getExpeditionStartDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getExpeditionStartDate());
        }
        if (value.getExpeditionEndDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getExpeditionEndDate());
        }
        final String _tmp;
        // The whole people list is stored as one JSON string in column 9.
        _tmp = converter.toJsonString(value.getPeople());
        stmt.bindString(9, _tmp);
        stmt.bindLong(10, value.getTime());
      }
    };
  }

  // Writes one record inside a transaction. If the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the insert back.
  @Override
  public void insert(PeopleInSpaceLocal peopleInSpaceLocal) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPeopleInSpaceLocal.insert(peopleInSpaceLocal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PeopleInSpaceLocal getSince(long fromTime) {
    // Ordering by time DESC and reading only the first row returns the newest match. For example,
    // with rows at times 50, 120 and 200 and fromTime 100, the row at 200 comes back, and with
    // fromTime 300 the result is null.
    final String _sql = "SELECT * FROM people_in_space WHERE time >= ? ORDER BY time DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fromTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfIssExpedition = CursorUtil.getColumnIndexOrThrow(_cursor, "iss_expedition");
      final int _cursorIndexOfExpeditionPatch = CursorUtil.getColumnIndexOrThrow(_cursor, "expedition_patch");
      final int _cursorIndexOfExpeditionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "expedition_url");
      final int _cursorIndexOfExpeditionImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expedition_image");
      final int _cursorIndexOfExpeditionStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expedition_start_date");
      final int _cursorIndexOfExpeditionEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expedition_end_date");
      final int _cursorIndexOfPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "people");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final PeopleInSpaceLocal _result;
      // An empty result, meaning no row at or after fromTime, yields null.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpNumber;
        // isNull is checked before getInt because getInt returns 0 for a NULL column. Without the
        // check, a missing value would come back as a real zero instead of null.
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        }
        final Integer _tmpIssExpedition;
        if (_cursor.isNull(_cursorIndexOfIssExpedition)) {
          _tmpIssExpedition = null;
        } else {
          _tmpIssExpedition = _cursor.getInt(_cursorIndexOfIssExpedition);
        }
        final String _tmpExpeditionPatch;
        if (_cursor.isNull(_cursorIndexOfExpeditionPatch)) {
          _tmpExpeditionPatch = null;
        } else {
          _tmpExpeditionPatch = _cursor.getString(_cursorIndexOfExpeditionPatch);
        }
        final String _tmpExpeditionUrl;
        if (_cursor.isNull(_cursorIndexOfExpeditionUrl)) {
          _tmpExpeditionUrl = null;
        } else {
          _tmpExpeditionUrl = _cursor.getString(_cursorIndexOfExpeditionUrl);
        }
        final String _tmpExpeditionImage;
        if (_cursor.isNull(_cursorIndexOfExpeditionImage)) {
          _tmpExpeditionImage = null;
        } else {
          _tmpExpeditionImage = _cursor.getString(_cursorIndexOfExpeditionImage);
        }
        final Long _tmpExpeditionStartDate;
        if (_cursor.isNull(_cursorIndexOfExpeditionStartDate)) {
          _tmpExpeditionStartDate = null;
        } else {
          _tmpExpeditionStartDate = _cursor.getLong(_cursorIndexOfExpeditionStartDate);
        }
        final Long _tmpExpeditionEndDate;
        if (_cursor.isNull(_cursorIndexOfExpeditionEndDate)) {
          _tmpExpeditionEndDate = null;
        } else {
          _tmpExpeditionEndDate = _cursor.getLong(_cursorIndexOfExpeditionEndDate);
        }
        final List _tmpPeople;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPeople);
        // parseItemList rebuilds the people list from the JSON text written by toJsonString, and
        // the result is held in a raw List.
        _tmpPeople = converter.parseItemList(_tmp);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new PeopleInSpaceLocal(_tmpId,_tmpNumber,_tmpIssExpedition,_tmpExpeditionPatch,_tmpExpeditionUrl,_tmpExpeditionImage,_tmpExpeditionStartDate,_tmpExpeditionEndDate,_tmpPeople,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when parsing
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports the type converters this DAO requires; the returned list is always empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
