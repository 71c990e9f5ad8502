/*
 * Implements ChurchInfoDao against a RoomDatabase. Inserts go through an EntityInsertionAdapter
 * that binds each entity, column by column, into a prepared INSERT OR REPLACE statement. The
 * lookup binds the id into a pooled one-argument query and maps the first row back through the
 * ChurchInfo constructor. Both methods assert that no suspending transaction is open, and each
 * frees its statement or ends its transaction in a finally block.
 */
package com.vallenor.library.settings;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Hand-written in the style of Room's generated code, after ReceivedGeofenceNotificationDao_Impl.
 */
public final class ChurchInfoDao_Impl implements ChurchInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChurchInfo> __insertionAdapterOfChurchInfo;

  public ChurchInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once per DAO. Its statement is prepared from createQuery, and bind
    // fills it for each entity.
    this.__insertionAdapterOfChurchInfo = new EntityInsertionAdapter<ChurchInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ChurchInfo` (`church_id`,`last_notification`,`enabled_groups`,`last_photo_update`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChurchInfo value) {
        // Placeholders are 1-based and follow the column list: 1 church_id, 2 last_notification, 3
        // enabled_groups, 4 last_photo_update. A null Long binds as SQL NULL instead of being
        // unboxed, which would throw.
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.lastNotification == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.lastNotification);
        }
        if (value.enabledGroups == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.enabledGroups);
        }
        if (value.lastPhotoUpdate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.lastPhotoUpdate);
        }
      }
    };
  }

  @Override
  public void insertAll(final ChurchInfo... churchInfos) {
    // All entities of one call go into a single transaction. If any insert throws,
    // setTransactionSuccessful is skipped, so endTransaction writes none of them.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChurchInfo.insert(churchInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChurchInfo loadById(final String churchId) {
    final String _sql = "SELECT * FROM ChurchInfo WHERE church_id = ?";
    // The statement is taken from Room's pool with one argument slot, and release in the finally
    // block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (churchId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the column order in the table does not matter; a
      // missing column throws.
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
      final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
      final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
      final ChurchInfo _result;
      // Only the first row is read, and because the id is the primary key there is at most one. An
      // id with no row gives null.
      if(_cursor.moveToFirst()) {
        // The isNull checks keep a NULL column as a null Long instead of the value getLong would
        // return.
        final Long _tmpLastNotification = _cursor.isNull(_cursorIndexOfLastNotification) ? null : _cursor.getLong(_cursorIndexOfLastNotification);
        final Long _tmpLastPhotoUpdate = _cursor.isNull(_cursorIndexOfLastPhotoUpdate) ? null : _cursor.getLong(_cursorIndexOfLastPhotoUpdate);
        _result = new ChurchInfo(_cursor.getString(_cursorIndexOfChurchId), _tmpLastNotification, _cursor.getString(_cursorIndexOfEnabledGroups), _tmpLastPhotoUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
