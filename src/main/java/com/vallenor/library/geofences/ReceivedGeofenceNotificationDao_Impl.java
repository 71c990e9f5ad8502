/*
 * Stores and reads pairs of church id and geofence notification id in the
 * ReceivedGeofenceNotification table through Room's RoomDatabase. The constructor builds one
 * statement adapter for inserts and one for deletes, and both bind the same two columns in the
 * same order. The write methods wrap their adapter in an explicit transaction. The read methods
 * each build a pooled RoomSQLiteQuery, run it, and copy cursor rows into entities before closing
 * the cursor and releasing the query.
 */
package com.vallenor.library.geofences;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ReceivedGeofenceNotificationDao_Impl implements ReceivedGeofenceNotificationDao {
  /**
   * Shared by every method for transactions and queries; each method asserts it is not inside a
   * suspending transaction before touching it.
   */
  private final RoomDatabase __db;

  /**
   * Bound by field order: position 1 is churchId and position 2 is geoFenceNotificationId,
   * matching the column list in its SQL.
   */
  private final EntityInsertionAdapter<ReceivedGeofenceNotification> __insertionAdapterOfReceivedGeofenceNotification;

  /**
   * Deletes by matching both columns, so an entity must carry both ids to identify its row.
   */
  private final EntityDeletionOrUpdateAdapter<ReceivedGeofenceNotification> __deletionAdapterOfReceivedGeofenceNotification;

  public ReceivedGeofenceNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceivedGeofenceNotification = new EntityInsertionAdapter<ReceivedGeofenceNotification>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite replace a conflicting row instead of failing, so inserting an
        // existing pair does not throw.
        return "INSERT OR REPLACE INTO `ReceivedGeofenceNotification` (`church_id`,`geofence_notification_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedGeofenceNotification value) {
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.geoFenceNotificationId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.geoFenceNotificationId);
        }
      }
    };
    this.__deletionAdapterOfReceivedGeofenceNotification = new EntityDeletionOrUpdateAdapter<ReceivedGeofenceNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ReceivedGeofenceNotification` WHERE `church_id` = ? AND `geofence_notification_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedGeofenceNotification value) {
        // A null id binds NULL, and because `= NULL` is never true in SQL, an entity with a null
        // field deletes no row.
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.geoFenceNotificationId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.geoFenceNotificationId);
        }
      }
    };
  }

  @Override
  public void insertAll(ReceivedGeofenceNotification... notifications) {
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction, so either every entity is written or, on an
    // exception, none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReceivedGeofenceNotification.insert(notifications);
      // Without this mark, endTransaction in the finally block rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ReceivedGeofenceNotification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this entity's two ids into the delete statement and runs it once.
      __deletionAdapterOfReceivedGeofenceNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ReceivedGeofenceNotification> loadAllByIds(int[] geoFenceNotificationIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The IN list is built at call time because its length depends on the array; for three ids the
    // SQL ends in "IN (?,?,?)" and three arguments are bound.
    _stringBuilder.append(" FROM receivedgeofencenotification WHERE geofence_notification_id IN (");
    final int _inputSize = geoFenceNotificationIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the IN list takes arguments, so the count equals the array length; an empty array
    // yields "IN ()", which SQLite accepts and which matches nothing.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : geoFenceNotificationIds) {
      // Arguments are bound by 1-based position, in array order.
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfGeoFenceNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_notification_id");
      // Pre-sizing the list by the cursor's row count avoids regrowth while copying rows.
      final List<ReceivedGeofenceNotification> _result = new ArrayList<ReceivedGeofenceNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1 = _cursor.getString(_cursorIndexOfChurchId);
        final String _item_2 = _cursor.getString(_cursorIndexOfGeoFenceNotificationId);
        // The constructor takes the notification id first and the church id second, the reverse of
        // the column order read above.
        final ReceivedGeofenceNotification _item_3 = new ReceivedGeofenceNotification(_item_2,_item_1);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if reading throws; the
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceivedGeofenceNotification> loadAllByChurch(String churchId) {
    // LIKE with no wildcard matches like equality that ignores ASCII case in SQLite, but a '%' or
    // '_' inside churchId acts as a wildcard.
    final String _sql = "SELECT `ReceivedGeofenceNotification`.`church_id` AS `church_id`, `ReceivedGeofenceNotification`.`geofence_notification_id` AS `geofence_notification_id` FROM receivedgeofencenotification WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfGeoFenceNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_notification_id");
      final List<ReceivedGeofenceNotification> _result = new ArrayList<ReceivedGeofenceNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item = _cursor.getString(_cursorIndexOfChurchId);
        final String _item_1 = _cursor.getString(_cursorIndexOfGeoFenceNotificationId);
        // Same argument order as in loadAllByIds: notification id, then church id.
        final ReceivedGeofenceNotification _item_2 = new ReceivedGeofenceNotification(_item_1,_item);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceivedGeofenceNotification> getAll() {
    // Takes no arguments, so the pooled query is acquired with a count of zero.
    final String _sql = "SELECT `ReceivedGeofenceNotification`.`church_id` AS `church_id`, `ReceivedGeofenceNotification`.`geofence_notification_id` AS `geofence_notification_id` FROM receivedgeofencenotification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfGeoFenceNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_notification_id");
      final List<ReceivedGeofenceNotification> _result = new ArrayList<ReceivedGeofenceNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item = _cursor.getString(_cursorIndexOfChurchId);
        final String _item_1 = _cursor.getString(_cursorIndexOfGeoFenceNotificationId);
        final ReceivedGeofenceNotification _item_2 = new ReceivedGeofenceNotification(_item_1,_item);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getNoficationCount(String geofenceNotificationId, String churchId) {
    // Both ids are matched with LIKE, so the same wildcard and case rules as loadAllByChurch apply
    // to each.
    final String _sql = "SELECT COUNT(*) FROM receivedgeofencenotification WHERE church_id LIKE ? AND geofence_notification_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders follow the SQL's order, church id first, even though the method's parameters
    // list the notification id first.
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (geofenceNotificationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, geofenceNotificationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // COUNT(*) returns exactly one row, so this yields the number of matching rows, 0 when none
      // match.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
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
