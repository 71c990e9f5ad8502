/*
 * Room entity with one row per master church id. It holds a counter and the enabled campus ids as
 * one string, which the migration writes comma separated. EnabledNotificationChurchDao reads and
 * writes these rows, and the settings migration creates them with the counter at zero.
 */
package com.vallenor.library.settings;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The member churches of a multicampus master church whose notifications are enabled.
 */
@Entity(tableName = "EnabledNotificationChurch")
public class EnabledNotificationChurch {

    @PrimaryKey
    @NonNull
    @ColumnInfo (name = "master_church_id")
    public String masterChurchId;

    /**
     * A primitive int, so it always has a value and binds as a long.
     */
    @ColumnInfo (name = "used_counter")
    public int usedCounter;

    @NonNull
    @ColumnInfo (name = "enabled_churches")
    public String enabledChurches;

    public EnabledNotificationChurch (@NonNull String masterChurchId, int usedCounter, @NonNull String enabledChurches)
    {
        this.masterChurchId = masterChurchId;
        this.usedCounter = usedCounter;
        this.enabledChurches = enabledChurches;
    }

    public int getUsedCounter() {
        return usedCounter;
    }
}
