/*
 * Stores and reads AuroraV2ImageLocal objects in aurora_v2_live_images. insert writes a whole list
 * in one transaction through a prepared INSERT OR REPLACE. getSince returns the rows with time at
 * or after a cutoff, newest first. The categories list is kept in a single JSON text column: the
 * shared StringListJson instance serializes it on write and parses it back on read.
 */
package app.aurora2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.event.AuroraV2ImageLocal;
import app.json.StringListJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AuroraLiveImageDaoImpl implements AuroraLiveImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AuroraV2ImageLocal> __insertionAdapterOfAuroraV2ImageLocal;

  // One converter instance serves both bind and getSince, so categories round-trip through the
  // same JSON format.
  private final StringListJson __stringListJson = new StringListJson();

  public AuroraLiveImageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuroraV2ImageLocal = new EntityInsertionAdapter<AuroraV2ImageLocal>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `aurora_v2_live_images` (`name`,`link`,`categories`,`time`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AuroraV2ImageLocal value) {
        stmt.bindString(1, value.getName());
        // link may be null, so it is bound as SQL NULL explicitly; getSince mirrors this with its
        // isNull check.
        if (value.getLink() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLink());
        }
        // categories are stored as a JSON string
        stmt.bindString(3, __stringListJson.toJsonString(value.getCategories()));
        stmt.bindLong(4, value.getTime());
      }
    };
  }

  @Override
  public void insert(final List auroraLiveImages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element of the list is written in the same transaction. A failure on any row rolls
      // back the rows written before it as well.
      __insertionAdapterOfAuroraV2ImageLocal.insert(auroraLiveImages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List getSince(long time) {
    final String _sql = "SELECT * FROM aurora_v2_live_images WHERE time >= ? ORDER BY time DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List _result = new ArrayList(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AuroraV2ImageLocal _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLink;
        if (_cursor.isNull(_cursorIndexOfLink)) {
          _tmpLink = null;
        } else {
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
        }
        final List _tmpCategories;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCategories);
        // Turns the stored JSON text back into the categories list that bind wrote.
        _tmpCategories = __stringListJson.parseStringList(_tmp);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new AuroraV2ImageLocal(_tmpName,_tmpLink,_tmpCategories,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are freed whether or not the loop throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
