/*
 * Room access to ChurchInfo rows: loads one row by church id, or inserts rows that replace any row
 * with the same id.
 */
package com.vallenor.library.settings;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface ChurchInfoDao {
    @Query("SELECT * FROM ChurchInfo WHERE church_id = :churchId")
    ChurchInfo loadById(String churchId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ChurchInfo... churchInfos);
}
