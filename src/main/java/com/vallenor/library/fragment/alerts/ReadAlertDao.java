/*
 * Room DAO for ReadAlert rows: lookups by church or by church and alert, id lists of read or
 * archived alerts for a church, and writes. insertAll replaces any row with the same church and
 * alert ids, so the same call both creates and updates flags.
 */
package com.vallenor.library.fragment.alerts;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ReadAlertDao {
    @Query("SELECT * FROM ReadAlert WHERE church_id = :churchId")
    List<ReadAlert> getAllByChurch(String churchId);

    @Query("SELECT * FROM ReadAlert WHERE alert_id = :alertId AND church_id = :churchId")
    ReadAlert loadById(String alertId, String churchId);

    @Query("SELECT alert_id FROM ReadAlert WHERE church_id = :churchId AND is_archived = 1")
    List<String> getAllArchivedIdsByChurch(String churchId);

    @Query("SELECT alert_id FROM ReadAlert WHERE church_id = :churchId AND is_read = 1")
    List<String> getReadAllIdsByChurch(String churchId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ReadAlert... readAlerts);

    @Delete
    void delete(ReadAlert readAlert);

    @Query("DELETE FROM ReadAlert")
    void deleteAll();
}
