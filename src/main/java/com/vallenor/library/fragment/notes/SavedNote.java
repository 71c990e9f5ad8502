package com.vallenor.library.fragment.notes;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The user's own text for a sermon note, keyed by the note's HTML URL.
 */
@Entity(tableName = "Note")
public class SavedNote {

    /**
     * The URL is the primary key, so each note has one row, and a later save for the same URL
     * replaces it.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo (name = "url")
    public String url;

    /**
     * The column is not null. Empty notes are stored as "".
     */
    @NonNull
    @ColumnInfo (name = "note")
    public String note;

    public SavedNote (@NonNull String url, @NonNull String note)
    {
        this.url = url;
        this.note = note;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getNote() {
        return note;
    }
}
