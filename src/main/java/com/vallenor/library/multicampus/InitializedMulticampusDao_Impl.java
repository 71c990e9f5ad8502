/*
 * Implements the DAO against a RoomDatabase. Inserts go through an insertion adapter inside a
 * transaction. Lookups run a bound query and map the first row to an entity. Both calls check that
 * they are not inside a suspending transaction and run synchronously on the calling thread.
 */
package com.vallenor.library.multicampus;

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
public final class InitializedMulticampusDao_Impl implements InitializedMulticampusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InitializedMulticampus> __insertionAdapterOfInitializedMulticampus;

  public InitializedMulticampusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter holds the REPLACE statement, so inserting a master_church_id that already exists
    // overwrites that row instead of failing.
    this.__insertionAdapterOfInitializedMulticampus = new EntityInsertionAdapter<InitializedMulticampus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InitializedMulticampus` (`master_church_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InitializedMulticampus value) {
        // Binds NULL for a null id instead of passing null to bindString.
        if (value.masterChurchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterChurchId);
        }
      }
    };
  }

  @Override
  public void insertAll(final InitializedMulticampus... initializedMulticampuses) {
    __db.assertNotSuspendingTransaction();
    // All entities of one call are inserted in a single transaction. endTransaction in finally
    // commits only if setTransactionSuccessful ran, so a failure partway rolls back the whole
    // batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInitializedMulticampus.insert(initializedMulticampuses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public InitializedMulticampus loadById(final String masterChurchId) {
    final String _sql = "SELECT * FROM InitializedMulticampus WHERE master_church_id = ?";
    // Acquires a pooled statement with one bind slot; the finally block releases it after closing
    // the cursor.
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
      final InitializedMulticampus _result;
      // Only the first row is read; master_church_id is the primary key, so there is at most one.
      if(_cursor.moveToFirst()) {
        _result = new InitializedMulticampus(_cursor.getString(_cursorIndexOfMasterChurchId));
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
