/*
 * Implements EnabledNotificationChurchDao on a RoomDatabase in the same way as the ChurchInfo DAO.
 * A reusable insertion adapter binds each entity into an INSERT OR REPLACE statement, and all
 * entities of one call are inserted in one transaction. The lookup binds the id into a pooled
 * query and builds an entity from the first row, or returns null.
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
public final class EnabledNotificationChurchDao_Impl implements EnabledNotificationChurchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnabledNotificationChurch> __insertionAdapterOfEnabledNotificationChurch;

  public EnabledNotificationChurchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Created once per DAO; its prepared statement comes from createQuery.
    this.__insertionAdapterOfEnabledNotificationChurch = new EntityInsertionAdapter<EnabledNotificationChurch>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `EnabledNotificationChurch` (`master_church_id`,`used_counter`,`enabled_churches`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnabledNotificationChurch value) {
        // Arguments follow the column list: 1 master_church_id, 2 used_counter, 3
        // enabled_churches. The counter is a primitive int, so it always binds as a long without a
        // null check.
        if (value.masterChurchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterChurchId);
        }
        stmt.bindLong(2, value.usedCounter);
        if (value.enabledChurches == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.enabledChurches);
        }
      }
    };
  }

  @Override
  public void insertAll(final EnabledNotificationChurch... enabledNotificationChurches) {
    // If any entity fails, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEnabledNotificationChurch.insert(enabledNotificationChurches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EnabledNotificationChurch loadById(final String masterChurchId) {
    final String _sql = "SELECT * FROM EnabledNotificationChurch WHERE master_church_id = ?";
    // One-argument statement taken from Room's pool; release in the finally block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (masterChurchId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, masterChurchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      final EnabledNotificationChurch _result;
      // Only the first row is used, which suffices because the key is unique; an id with no row
      // gives null.
      if(_cursor.moveToFirst()) {
        _result = new EnabledNotificationChurch(_cursor.getString(_cursorIndexOfMasterChurchId), _cursor.getInt(_cursorIndexOfUsedCounter), _cursor.getString(_cursorIndexOfEnabledChurches));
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
