/*
 * Implements the data access interface directly against RoomDatabase with SQLite statements.
 * Writes go through two entity adapters built in the constructor, each run inside a transaction.
 * Reads acquire a pooled RoomSQLiteQuery, bind the arguments, turn each cursor row into an entity
 * through one shared converter, and close the cursor and release the statement in finally.
 */
package com.vallenor.library.fragment.prayerwall;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written in the style of Room's generated code, after ReceivedGeofenceNotificationDao_Impl.
 */
public final class CommittedPrayerWallPostDao_Impl implements CommittedPrayerWallPostDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommittedPrayerWallPost> __insertionAdapterOfCommittedPrayerWallPost;

  private final EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost> __deletionAdapterOfCommittedPrayerWallPost;

  public CommittedPrayerWallPostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions follow the column list in the query: 1 is church_id, 2 is prayerwall_post_id
    // and 3 is commitedCache.
    this.__insertionAdapterOfCommittedPrayerWallPost = new EntityInsertionAdapter<CommittedPrayerWallPost>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CommittedPrayerWallPost` (`church_id`,`prayerwall_post_id`,`commitedCache`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommittedPrayerWallPost value) {
        // The fields are annotated non-null, but a null would still bind as SQL NULL rather than
        // throw here.
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.prayerWallPostId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.prayerWallPostId);
        }
        stmt.bindLong(3, value.commitedCache);
      }
    };
    // Deletion matches on the composite key alone, so the cached count in the passed entity plays
    // no part.
    this.__deletionAdapterOfCommittedPrayerWallPost = new EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CommittedPrayerWallPost` WHERE `church_id` = ? AND `prayerwall_post_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommittedPrayerWallPost value) {
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.prayerWallPostId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.prayerWallPostId);
        }
      }
    };
  }

  @Override
  public void insertAll(final CommittedPrayerWallPost... committedPrayerWallPosts) {
    // Room's guard against running this blocking call while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    // The transaction makes a multi-row insert all or nothing: if one row throws, endTransaction
    // runs without setTransactionSuccessful and every row is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommittedPrayerWallPost.insert(committedPrayerWallPosts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CommittedPrayerWallPost... committedPrayerWallPosts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per entity; a key with no matching row
      // simply deletes nothing.
      __deletionAdapterOfCommittedPrayerWallPost.handleMultiple(committedPrayerWallPosts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CommittedPrayerWallPost> loadAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM CommittedPrayerWallPost WHERE church_id = ?";
    // The second argument is the number of bind slots; acquire takes a pooled statement, which is
    // why release happens in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (churchId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, churchId);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false and null reads the cursor directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count; a church with no rows gives an empty list, not null.
      final List<CommittedPrayerWallPost> _result = new ArrayList<CommittedPrayerWallPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comVallenorLibraryFragmentPrayerwallCommittedPrayerWallPost(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CommittedPrayerWallPost loadById(final String prayerWallPostId, final String churchId) {
    final String _sql = "SELECT * FROM CommittedPrayerWallPost WHERE prayerwall_post_id = ? AND church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (prayerWallPostId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, prayerWallPostId);
    }
    if (churchId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read, since the composite key allows at most one. No match returns
      // null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comVallenorLibraryFragmentPrayerwallCommittedPrayerWallPost(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private CommittedPrayerWallPost __entityCursorConverter_comVallenorLibraryFragmentPrayerwallCommittedPrayerWallPost(Cursor cursor) {
    // Columns are looked up by name, so the column order of SELECT * does not matter, and a
    // missing column throws.
    final String _tmpChurchId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "church_id"));
    final String _tmpPrayerWallPostId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "prayerwall_post_id"));
    final int _tmpCommitedCache = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "commitedCache"));
    // The constructor takes the post id first, the reverse of the order in which the values were
    // read.
    return new CommittedPrayerWallPost(_tmpPrayerWallPostId, _tmpChurchId, _tmpCommitedCache);
  }
}
