/*
 * Room access to the Note table of saved note texts: read all rows, read one by URL, or insert
 * rows that replace any row with the same URL.
 */
package com.vallenor.library.fragment.notes;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SavedNoteDao {
    @Query("SELECT * FROM Note")
    List<SavedNote> getAll();

    @Query("SELECT * FROM Note WHERE url = :url")
    SavedNote loadById(String url);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(SavedNote... savedNotes);
}
