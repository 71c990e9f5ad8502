/*
 * Room entity with one row per church id. It is read and written by ChurchInfoDao and created by
 * the settings migration. The DAO builds rows through the constructor, whose arguments follow the
 * column order church_id, last_notification, enabled_groups, last_photo_update.
 */
package com.vallenor.library.settings;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Per-church settings: enabled notification groups and the last notification and photo update
 * times (epoch milliseconds, null when unknown).
 */
@Entity(tableName = "ChurchInfo")
public class ChurchInfo {

    /**
     * This is the primary key, so inserting a second row with the same church id replaces the
     * first through the DAO's REPLACE conflict rule.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo (name = "church_id")
    public String churchId;

    @ColumnInfo (name = "last_notification")
    public Long lastNotification;

    /**
     * Must not be null; the settings migration stores the groups as one comma-separated string.
     */
    @NonNull
    @ColumnInfo (name = "enabled_groups")
    public String enabledGroups;

    @ColumnInfo (name = "last_photo_update")
    public Long lastPhotoUpdate;

    public ChurchInfo (@NonNull String churchId, Long lastNotification, @NonNull String enabledGroups, Long lastPhotoUpdate)
    {
        this.churchId = churchId;
        this.lastNotification = lastNotification;
        this.enabledGroups = enabledGroups;
        this.lastPhotoUpdate = lastPhotoUpdate;
    }

    public Long getLastNotification() {
        return lastNotification;
    }

    public Long getLastPhotoUpdate() {
        return lastPhotoUpdate;
    }
}
