/*
 * Moves legacy string preferences into the two settings tables. Each string entry whose key starts
 * with one of the two prefixes becomes a row keyed by the rest of the key, with newlines turned
 * into commas, and its key is removed through the caller's editor. Other keys are left in the
 * preferences. The removals are only staged on the editor, so the caller must apply or commit it.
 */
package com.vallenor.library.settings;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.LibApplication;

import java.util.Map;

/**
 * Per-church notification settings, kept in the ChurchInfo and EnabledNotificationChurch tables.
 */
public class SettingsUtils {

    /**
     * Legacy preferences: the enabled campus ids of a master church, and the enabled notification
     * groups of a church, newline-separated under the prefix plus the church id. The tables keep
     * them comma separated.
     */
    private static final String PREFS_ENABLED_CHURCHES_PREFIX = "PREFS_ENABLED_NOTIFICATION_CHURCHES_";
    private static final String PREFS_ENABLED_GROUPS_PREFIX = "PREFS_ENABLED_NOTIFICATION_GROUPS_";

    private final LibApplication application;

    public SettingsUtils(LibApplication application) {
        this.application = application;
    }

    /**
     * Rows are inserted with CONFLICT_IGNORE, so an id already present keeps its existing row, but
     * the preference key is still removed. Example: key PREFS_ENABLED_NOTIFICATION_GROUPS_42 with
     * value a, newline, b becomes a ChurchInfo row with church_id 42 and enabled_groups a,b, and
     * both timestamps are left unset.
     */
    public void migrateSettingToDb(SupportSQLiteDatabase database, SharedPreferences settings, SharedPreferences.Editor mEditor) {
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            final String key = entry.getKey();
            // Only string values are migrated; a non-string value stays in the preferences even
            // under one of the prefixes.
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            final ContentValues contentValues = new ContentValues();
            if (key.startsWith(PREFS_ENABLED_CHURCHES_PREFIX)) {
                contentValues.put("master_church_id", key.substring(PREFS_ENABLED_CHURCHES_PREFIX.length()));
                contentValues.put("used_counter", 0);
                contentValues.put("enabled_churches", ((String) entry.getValue()).replace('\n', ','));
                database.insert("EnabledNotificationChurch", SQLiteDatabase.CONFLICT_IGNORE, contentValues);
                mEditor.remove(key);
            } else if (key.startsWith(PREFS_ENABLED_GROUPS_PREFIX)) {
                contentValues.put("church_id", key.substring(PREFS_ENABLED_GROUPS_PREFIX.length()));
                contentValues.put("enabled_groups", ((String) entry.getValue()).replace('\n', ','));
                database.insert("ChurchInfo", SQLiteDatabase.CONFLICT_IGNORE, contentValues);
                mEditor.remove(key);
            }
        }
    }
}
