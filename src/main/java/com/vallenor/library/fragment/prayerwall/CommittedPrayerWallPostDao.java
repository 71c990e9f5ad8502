/*
 * Room data access interface for committed posts: lookups by church or by church and post, inserts
 * that replace a row with the same key, and deletes matched by key.
 */
package com.vallenor.library.fragment.prayerwall;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CommittedPrayerWallPostDao {
    @Query("SELECT * FROM CommittedPrayerWallPost WHERE church_id = :churchId")
    List<CommittedPrayerWallPost> loadAllByChurch(String churchId);

    @Query("SELECT * FROM CommittedPrayerWallPost WHERE prayerwall_post_id = :prayerWallPostId AND church_id = :churchId")
    CommittedPrayerWallPost loadById(String prayerWallPostId, String churchId);

    /**
     * REPLACE means committing the same post again overwrites its stored count instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(CommittedPrayerWallPost... committedPrayerWallPosts);

    @Delete
    void delete(CommittedPrayerWallPost... committedPrayerWallPosts);
}
