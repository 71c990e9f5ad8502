/*
 * Implements ReadAlertDao directly against a RoomDatabase. Writes use three statement helpers
 * built once in the constructor. Each write runs in its own transaction that is marked successful
 * only after the statement completes, so an exception leaves it unmarked and endTransaction in
 * finally rolls it back. Reads bind their arguments to a pooled RoomSQLiteQuery, walk the cursor
 * and then close the cursor and release the query in finally. A null argument is bound as SQL
 * NULL, which matches no row because an equality test against NULL is never true.
 */
package com.vallenor.library.fragment.alerts;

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
import java.util.List;

/**
 * Hand-written in the style of Room's generated code, after ReceivedGeofenceNotificationDao_Impl.
 */
public final class ReadAlertDao_Impl implements ReadAlertDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReadAlert> __insertionAdapterOfReadAlert;

  private final EntityDeletionOrUpdateAdapter<ReadAlert> __deletionAdapterOfReadAlert;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ReadAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE carries out the REPLACE conflict strategy declared on insertAll, so a row
    // with the same church and alert ids is overwritten.
    this.__insertionAdapterOfReadAlert = new EntityInsertionAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ReadAlert` (`church_id`,`alert_id`,`is_read`,`is_archived`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        // Bind positions follow the column list in the query: church_id is 1, alert_id is 2,
        // is_read is 3 and is_archived is 4.
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.alertId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alertId);
        }
        // SQLite has no boolean type, so the flags are stored as 1 or 0; the cursor converter
        // reads any non-zero value as true.
        final int _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1 = value.isArchived ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    this.__deletionAdapterOfReadAlert = new EntityDeletionOrUpdateAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on the primary key alone, so the flag values of the passed object play
        // no part in the delete.
        return "DELETE FROM `ReadAlert` WHERE `church_id` = ? AND `alert_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.alertId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alertId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ReadAlert";
      }
    };
  }

  @Override
  public void insertAll(final ReadAlert... readAlerts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the given rows are written in one transaction, so either every one is stored or, if an
      // exception is thrown, none is.
      __insertionAdapterOfReadAlert.insert(readAlerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ReadAlert readAlert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReadAlert.handle(readAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the helper even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ReadAlert> getAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM ReadAlert WHERE church_id = ?";
    // The second argument is the number of bind slots the SQL needs: one here, two in loadById.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (churchId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the cursor's row count, and a church with no rows gives an empty
      // list, not null.
      final List<ReadAlert> _result = new ArrayList<ReadAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comVallenorLibraryFragmentAlertsReadAlert(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ReadAlert loadById(final String alertId, final String churchId) {
    final String _sql = "SELECT * FROM ReadAlert WHERE alert_id = ? AND church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (alertId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, alertId);
    }
    if (churchId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row matches; the primary key allows at most one match.
      return _cursor.moveToFirst() ? __entityCursorConverter_comVallenorLibraryFragmentAlertsReadAlert(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllArchivedIdsByChurch(final String churchId) {
    return __queryAlertIds("SELECT alert_id FROM ReadAlert WHERE church_id = ? AND is_archived = 1", churchId);
  }

  @Override
  public List<String> getReadAllIdsByChurch(final String churchId) {
    return __queryAlertIds("SELECT alert_id FROM ReadAlert WHERE church_id = ? AND is_read = 1", churchId);
  }

  /**
   * Shared by both id queries, which differ only in their SQL. It reads column 0, the only
   * selected column, and adds a NULL value as a null entry.
   */
  private List<String> __queryAlertIds(final String _sql, final String churchId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (churchId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ReadAlert __entityCursorConverter_comVallenorLibraryFragmentAlertsReadAlert(Cursor cursor) {
    // Columns are looked up by name, so the converter does not depend on the column order of
    // SELECT *, and it throws if a column is missing.
    final String _tmpChurchId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "church_id"));
    final String _tmpAlertId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "alert_id"));
    final boolean _tmpIsRead = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_read")) != 0;
    final boolean _tmpIsArchived = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_archived")) != 0;
    // The constructor takes the alert id first, the reverse of the column order.
    return new ReadAlert(_tmpAlertId, _tmpChurchId, _tmpIsRead, _tmpIsArchived);
  }
}
