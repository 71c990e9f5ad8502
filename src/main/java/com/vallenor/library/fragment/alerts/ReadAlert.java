/*
 * Room entity holding the read and archived flags of one alert, keyed by the pair of church id and
 * alert id, so each alert of each church has at most one row. Both indexes begin with those key
 * columns and then add is_read or is_archived, matching the DAO's queries for read or archived ids
 * by church.
 */
package com.vallenor.library.fragment.alerts;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

/**
 * Read and archived flags of one alert of a church.
 */
@Entity(tableName = "ReadAlert", primaryKeys = { "church_id", "alert_id" },
        indices = { @Index({"church_id", "alert_id", "is_read"}), @Index({"church_id", "alert_id", "is_archived"}) })
public class ReadAlert {

    @NonNull
    @ColumnInfo (name = "alert_id")
    public String alertId;

    @NonNull
    @ColumnInfo (name = "church_id")
    public String churchId;

    @ColumnInfo (name = "is_read")
    public boolean isRead;

    @ColumnInfo (name = "is_archived")
    public boolean isArchived;

    // Takes the alert id before the church id.
    public ReadAlert (@NonNull String alertId, @NonNull String churchId, boolean isRead, boolean isArchived)
    {
        this.alertId = alertId;
        this.churchId = churchId;
        this.isRead = isRead;
        this.isArchived = isArchived;
    }

    @NonNull
    public String getAlertId() {
        return alertId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }
}
