/*
 * Provides Room queries over the received-geofence table. isGeofenceNotificationReceived uses the
 * count query to decide which one-shot notifications to skip when geofences are registered.
 */
package com.vallenor.library.geofences;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ReceivedGeofenceNotificationDao {
    @Query("SELECT * FROM receivedgeofencenotification")
    List<ReceivedGeofenceNotification> getAll();

    @Query("SELECT * FROM receivedgeofencenotification WHERE church_id LIKE :churchId")
    List<ReceivedGeofenceNotification> loadAllByChurch(String churchId);

    @Query("SELECT * FROM receivedgeofencenotification WHERE geofence_notification_id IN (:receivedgeofencenotificationIds)")
    List<ReceivedGeofenceNotification> loadAllByIds(int[] receivedgeofencenotificationIds);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ReceivedGeofenceNotification ... receivedGeofenceNotifications);

    @Delete
    void delete(ReceivedGeofenceNotification receivedGeofenceNotification);

    /**
     * Arguments come in the order notification id, then church id, the reverse of the WHERE
     * clause. SQLite LIKE without wildcards matches whole values, ignoring ASCII case, and
     * COUNT(*) yields 0 rather than null when no row matches.
     */
    @Query("SELECT COUNT(*) FROM receivedgeofencenotification WHERE church_id LIKE :churchId AND geofence_notification_id LIKE :geofenceNotificationId")
    Integer getNoficationCount(String geofenceNotificationId, String churchId);

}
