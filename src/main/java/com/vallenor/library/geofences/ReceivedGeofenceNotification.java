/*
 * Defines the Room row recording that a non-repeating geofence notification was delivered for a
 * church. The composite primary key of church id and notification id allows one row per pair, and
 * the DAO's REPLACE insert keeps it that way on duplicates.
 */
package com.vallenor.library.geofences;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "ReceivedGeofenceNotification", primaryKeys = { "church_id", "geofence_notification_id" } )
public class ReceivedGeofenceNotification {

    @NonNull
    @ColumnInfo (name = "geofence_notification_id")
    public String geoFenceNotificationId;

    @NonNull
    @ColumnInfo (name = "church_id")
    public String churchId;

    public ReceivedGeofenceNotification (@NonNull String geoFenceNotificationId, @NonNull String churchId)
    {
        this.geoFenceNotificationId = geoFenceNotificationId;
        this.churchId = churchId;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    @NonNull
    public String getGeoFenceNotificationId() {
        return geoFenceNotificationId;
    }
}
