/*
 * Implements SavedNoteDao over a RoomDatabase with plain SQL. Inserts go through an
 * EntityInsertionAdapter inside a transaction. Both queries walk a cursor over the Note table and
 * build a SavedNote from each row's url and note columns.
 */
package com.vallenor.library.fragment.notes;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written in the style of Room's generated code; the entity SavedNote lives in table Note.
 */
public final class SavedNoteDao_Impl implements SavedNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SavedNote> __insertionAdapterOfSavedNote;

  public SavedNoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a second save for the same url overwrite the earlier row instead of
    // failing on the primary key.
    this.__insertionAdapterOfSavedNote = new EntityInsertionAdapter<SavedNote>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Note` (`url`,`note`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedNote value) {
        // Null fields are bound as SQL NULL, so bindString never receives null.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.note == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.note);
        }
      }
    };
  }

  @Override
  public void insertAll(final SavedNote... savedNotes) {
    // All rows of one call go into a single transaction. If any insert throws, endTransaction runs
    // without setTransactionSuccessful and none of the rows are kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSavedNote.insert(savedNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SavedNote> getAll() {
    final String _sql = "SELECT * FROM Note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, and a missing column throws.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final List<SavedNote> _result = new ArrayList<SavedNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new SavedNote(_cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfNote)));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released in finally, so both happen even
      // when reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SavedNote loadById(final String url) {
    final String _sql = "SELECT * FROM Note WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final SavedNote _result;
      // Only the first row is read, and no row gives null. Because url is the primary key, at most
      // one row can match.
      if(_cursor.moveToFirst()) {
        _result = new SavedNote(_cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfNote));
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
