/*
 * Room access to EnabledNotificationChurch rows keyed by master church id: loads one row, or null
 * when there is none, and inserts rows that replace existing rows with the same key.
 */
package com.vallenor.library.settings;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface EnabledNotificationChurchDao {
    @Query("SELECT * FROM EnabledNotificationChurch WHERE master_church_id = :masterChurchId")
    EnabledNotificationChurch loadById(String masterChurchId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(EnabledNotificationChurch... enabledNotificationChurches);
}
