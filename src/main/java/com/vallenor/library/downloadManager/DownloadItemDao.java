/*
 * Declares the Room reads and writes over the DownloadItem table, mostly filtered by church and
 * then by area, url, download status or play state. Methods returning LiveData are observed and
 * re-run when the table changes; the plain ones run once on the caller's thread.
 */
package com.vallenor.library.downloadManager;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DownloadItemDao {
    /**
     * Matches on url alone, across every church, and gives the first matching row or null.
     */
    @Query("SELECT * FROM DownloadItem WHERE url = :url")
    DownloadItem getByUrl(String url);

    /**
     * Callers hand over the church id first and the url second. Emits null while no row exists.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND url = :url")
    LiveData<DownloadItem> getDistinctByUrl(String churchId, String url);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId ORDER BY added_date DESC")
    LiveData<List<DownloadItem>> loadAllByChurch(String churchId);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    List<DownloadItem> getAllByArea(String churchId, String areaId);

    /**
     * Each value in statuses adds one placeholder to the IN list, and a null array fails before
     * any query runs.
     */
    @Query("SELECT COUNT(*) FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:statuses)")
    int countItemsInAreaWithStatus(String churchId, String areaId, int[] statuses);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:statuses)")
    LiveData<List<DownloadItem>> getItemsByAreaWithStatus(String churchId, String areaId, int[] statuses);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND last_play_update IS NOT NULL ORDER BY last_play_update DESC")
    LiveData<List<DownloadItem>> loadLastPlayedItems(String churchId);

    /**
     * A one-off read of rows whose progress is above zero, with no ORDER BY.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0")
    List<DownloadItem> gePlayedItems(String churchId);

    /**
     * Clears the playing flag on every row of every church.
     */
    @Query("UPDATE DownloadItem SET is_playing = 0")
    void resetPlayingItems();

    /**
     * A row that clashes on a unique key is replaced whole, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(DownloadItem... items);

    @Update
    void updateAll(DownloadItem... items);

    @Delete
    void delete(DownloadItem... items);

    @Query("DELETE FROM DownloadItem")
    void delete();
}
