/*
 * Room entity with one row per church and post pair; the composite key keeps each post unique
 * within a church, and commitedCache holds the pray count stored with the row.
 */
package com.vallenor.library.fragment.prayerwall;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A prayer wall post the user committed to pray for, with the pray count cached at that time.
 */
@Entity(tableName = "CommittedPrayerWallPost", primaryKeys = { "church_id", "prayerwall_post_id" } )
public class CommittedPrayerWallPost {

    @NonNull
    @ColumnInfo (name = "prayerwall_post_id")
    public String prayerWallPostId;

    @NonNull
    @ColumnInfo (name = "church_id")
    public String churchId;

    // Stored in a column named commitedCache, since no ColumnInfo renames it.
    public int commitedCache;

    // Takes the post id before the church id, the reverse of the order in the primary key
    // declaration.
    public CommittedPrayerWallPost (@NonNull String prayerWallPostId, @NonNull String churchId, int commitedCache)
    {
        this.prayerWallPostId = prayerWallPostId;
        this.churchId = churchId;
        this.commitedCache = commitedCache;
    }

    public int getCommitedCache() {
        return commitedCache;
    }

    public void setCommitedCache(int commitedCache) {
        this.commitedCache = commitedCache;
    }
}
