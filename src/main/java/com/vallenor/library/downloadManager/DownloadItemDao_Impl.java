/*
 * Implements the download DAO over a RoomDatabase using prepared statements and cursor mapping.
 * Writes go through the insertion, update and deletion adapters or the shared statements. Each
 * write runs inside a transaction that is marked successful only if the statement returns without
 * throwing. One-off reads bind their arguments, run on the calling thread and release the
 * statement in a finally block. LiveData reads instead keep the bound statement until their
 * callable is finalized, because the invalidation tracker re-runs that callable whenever
 * DownloadItem changes. Every read maps rows with one cursor converter, and every row write binds
 * through one shared binder.
 */
package com.vallenor.library.downloadManager;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hand-written in the style of Room's generated code; rows are read and bound through the public
 * fields of DownloadItem.
 */
public final class DownloadItemDao_Impl implements DownloadItemDao {
  /**
   * Database that every statement and transaction runs against; it also supplies the invalidation
   * tracker behind the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so an item that clashes with a stored row on a unique key
   * overwrites that row.
   */
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  /**
   * Deletes by url only; the other fields of the passed item are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __deletionAdapterOfDownloadItem;

  /**
   * Rewrites every column of the row whose url equals the item's url; OR ABORT makes a constraint
   * failure abort the statement.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __updateAdapterOfDownloadItem;

  /**
   * Compiled once, then reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetPlayingItems;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DownloadItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match positions 1 to 16 in __bindDownloadItem.
        return "INSERT OR REPLACE INTO `DownloadItem` (`url`,`church_id`,`area_id`,`item_id`,`title`,`added_date`,`download_manager_id`,`download_status`,`size`,`downloaded_bytes`,`last_update`,`errorCode`,`is_playing`,`play_duration`,`play_progress`,`last_play_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // Uses the same binder as the update adapter, so insert and update write the same columns
        // at the same positions.
        __bindDownloadItem(stmt, value);
      }
    };
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadItem` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // A null url binds NULL, and url = NULL is never true in SQL, so such an item deletes
        // nothing.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
      }
    };
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // The first sixteen placeholders take the new values; the seventeenth, in the WHERE
        // clause, takes the url to match.
        return "UPDATE OR ABORT `DownloadItem` SET `url` = ?,`church_id` = ?,`area_id` = ?,`item_id` = ?,`title` = ?,`added_date` = ?,`download_manager_id` = ?,`download_status` = ?,`size` = ?,`downloaded_bytes` = ?,`last_update` = ?,`errorCode` = ?,`is_playing` = ?,`play_duration` = ?,`play_progress` = ?,`last_play_update` = ? WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // Position 17 gets the same url as position 1, so the row is found by the value being
        // written and this update cannot move a row to a different url.
        __bindDownloadItem(stmt, value);
        if (value.url == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.url);
        }
      }
    };
    this.__preparedStmtOfResetPlayingItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE DownloadItem SET is_playing = 0";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DownloadItem";
      }
    };
  }

  /**
   * Binds the sixteen row columns in the order of the INSERT and UPDATE column lists; string
   * fields bind NULL when null, and the numeric fields bind their primitive values directly.
   */
  private static void __bindDownloadItem(SupportSQLiteStatement stmt, DownloadItem value) {
    if (value.url == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.url);
    }
    if (value.churchId == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.churchId);
    }
    if (value.areaId == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.areaId);
    }
    if (value.itemId == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.itemId);
    }
    if (value.title == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.title);
    }
    stmt.bindLong(6, value.addedDate);
    stmt.bindLong(7, value.downloadManagerId);
    stmt.bindLong(8, value.downloadStatus);
    stmt.bindLong(9, value.size);
    stmt.bindLong(10, value.downloadedBytes);
    stmt.bindLong(11, value.lastUpdate);
    stmt.bindLong(12, value.errorCode);
    // SQLite has no boolean type, so the flag is stored as 1 or 0.
    final int _tmp = value.playing ? 1 : 0;
    stmt.bindLong(13, _tmp);
    stmt.bindLong(14, value.playDuration);
    stmt.bindLong(15, value.playProgress);
    // lastPlayUpdate is the only nullable number, and a NULL keeps the row out of
    // loadLastPlayedItems.
    if (value.lastPlayUpdate == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindLong(16, value.lastPlayUpdate);
    }
  }

  @Override
  public void insertAll(final DownloadItem... items) {
    // Room's guard against running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction, so a failure on any item also undoes the ones inserted
      // before it.
      __insertionAdapterOfDownloadItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, which commits only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once per item.
      __deletionAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetPlayingItems() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after it ends, so later calls can reuse
    // the compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetPlayingItems.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released even when the update threw.
      __preparedStmtOfResetPlayingItems.release(_stmt);
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of every church.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public DownloadItem getByUrl(final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE url = ?";
    // A pooled query with one bind slot; it must be released once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is mapped; with no row the result is null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comVallenorLibraryDownloadManagerDownloadItem(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<DownloadItem> getDistinctByUrl(final String churchId, final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // churchId binds at 1 and url at 2, in the order of the WHERE clause.
    __bindStrings(_statement, churchId, url);
    // The callable runs when an observer becomes active and again after each change to
    // DownloadItem; false means it is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<DownloadItem>() {
      @Override
      public DownloadItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Emits null while the row is missing, for example before insertAll or after delete.
          return _cursor.moveToFirst() ? __entityCursorConverter_comVallenorLibraryDownloadManagerDownloadItem(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is reused by every re-run, so it is released only when the callable
        // itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DownloadItem>> loadAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? ORDER BY added_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, churchId);
    // Newest added_date first.
    return __createListLiveData(_statement);
  }

  @Override
  public List<DownloadItem> getAllByArea(final String churchId, final String areaId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindStrings(_statement, churchId, areaId);
    return __queryList(_statement);
  }

  @Override
  public int countItemsInAreaWithStatus(final String churchId, final String areaId, final int[] statuses) {
    // Same WHERE clause as getItemsByAreaWithStatus, but selecting COUNT(*) instead of every
    // column.
    final RoomSQLiteQuery _statement = __acquireAreaWithStatus("COUNT(*)", churchId, areaId, statuses);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Falls back to 0 if the cursor has no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DownloadItem>> getItemsByAreaWithStatus(final String churchId, final String areaId, final int[] statuses) {
    // The statement is built and bound once here, so every later emission keeps the statuses given
    // on this call.
    return __createListLiveData(__acquireAreaWithStatus("*", churchId, areaId, statuses));
  }

  @Override
  public LiveData<List<DownloadItem>> loadLastPlayedItems(final String churchId) {
    // Rows never played have a NULL last_play_update and are left out; the latest play comes
    // first.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND last_play_update IS NOT NULL ORDER BY last_play_update DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, churchId);
    return __createListLiveData(_statement);
  }

  @Override
  public List<DownloadItem> gePlayedItems(final String churchId) {
    // A one-off read without ORDER BY, so the list order is not fixed.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, churchId);
    return __queryList(_statement);
  }

  // The IN list gets one placeholder per status, bound after the church and area ids.
  private static RoomSQLiteQuery __acquireAreaWithStatus(final String columns, final String churchId, final String areaId, final int[] statuses) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    // columns goes into the SQL as raw text, not as a bound value; the callers pass "*" or
    // "COUNT(*)".
    _stringBuilder.append(columns);
    _stringBuilder.append(" FROM DownloadItem WHERE church_id = ? AND area_id = ? AND download_status IN (");
    // For statuses {2, 5}, the SQL ends "download_status IN (?,?)" and _argCount is 4; the ids
    // bind at 1 and 2 and the statuses at 3 and 4. A null array throws here.
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindStrings(_statement, churchId, areaId);
    // Positions 1 and 2 already hold the ids, so the statuses start at 3.
    int _argIndex = 3;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return _statement;
  }

  private static void __bindStrings(final RoomSQLiteQuery _statement, final String... values) {
    // Values bind at positions 1, 2 and so on in the order passed, matching the ? marks from left
    // to right.
    for (int _i = 0; _i < values.length; _i++) {
      // A null binds NULL, and church_id = NULL matches no row, so a null id gives an empty list
      // or a count of 0.
      if (values[_i] == null) {
        _statement.bindNull(_i + 1);
      } else {
        _statement.bindString(_i + 1, values[_i]);
      }
    }
  }

  /**
   * Runs the query once and releases the statement, so the caller must not reuse it.
   */
  private List<DownloadItem> __queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readList(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Shared by the list LiveData reads; the statement stays bound across re-runs and is released
   * when the callable is finalized.
   */
  private LiveData<List<DownloadItem>> __createListLiveData(final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readList(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<DownloadItem> __readList(final Cursor _cursor) {
    // Pre-sized from the row count; moveToNext reaches the first row because a fresh cursor sits
    // before it.
    final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      _result.add(__entityCursorConverter_comVallenorLibraryDownloadManagerDownloadItem(_cursor));
    }
    return _result;
  }

  /**
   * Builds the item from its five string columns, then sets the rest. getColumnIndexOrThrow fails
   * if a column is absent, so every query mapped here must select all columns.
   */
  private DownloadItem __entityCursorConverter_comVallenorLibraryDownloadManagerDownloadItem(Cursor cursor) {
    final DownloadItem _entity = new DownloadItem(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "church_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "area_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "item_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")));
    _entity.addedDate = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "added_date"));
    _entity.downloadManagerId = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "download_manager_id"));
    _entity.downloadStatus = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "download_status"));
    _entity.size = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "size"));
    _entity.downloadedBytes = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_bytes"));
    _entity.lastUpdate = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "last_update"));
    _entity.errorCode = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "errorCode"));
    // Any nonzero value reads as playing.
    _entity.playing = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_playing")) != 0;
    _entity.playDuration = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "play_duration"));
    _entity.playProgress = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "play_progress"));
    final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(cursor, "last_play_update");
    // Checked with isNull so that a NULL column stays null in the nullable Long instead of being
    // read through getLong.
    if (cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
      _entity.lastPlayUpdate = null;
    } else {
      _entity.lastPlayUpdate = cursor.getLong(_cursorIndexOfLastPlayUpdate);
    }
    return _entity;
  }
}
