/*
 * Room access to the InitializedMulticampus table: a lookup by master church id that returns null
 * when absent, and inserts that replace any row with the same id.
 */
package com.vallenor.library.multicampus;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface InitializedMulticampusDao {
    @Query("SELECT * FROM InitializedMulticampus WHERE master_church_id = :masterChurchId")
    InitializedMulticampus loadById(String masterChurchId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(InitializedMulticampus... initializedMulticampuses);
}
