/*
 * A one-column Room entity; a row for a master church id records that its campus picker has
 * already been handled.
 */
package com.vallenor.library.multicampus;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row marks a multicampus master church as initialized.
 */
@Entity(tableName = "InitializedMulticampus")
public class InitializedMulticampus {

    @PrimaryKey
    @NonNull
    @ColumnInfo (name = "master_church_id")
    public String masterChurchId;

    public InitializedMulticampus (@NonNull String masterChurchId)
    {
        this.masterChurchId = masterChurchId;
    }
}
