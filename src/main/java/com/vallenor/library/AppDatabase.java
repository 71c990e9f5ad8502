/*
 * Builds and hands out one process-wide Room database holding eight entity tables, at schema
 * version 6. The first call to get() creates it under a class lock, registering a creation
 * callback and five chained migrations, and every later call returns that same object. When the
 * file is created from scratch, the callback passes the new database, the app's shared preferences
 * and one shared editor to three helper objects. When an older file is opened, Room instead runs
 * each migration from its stored version up to 6 in order. The abstract accessors are implemented
 * by Room and return the DAO for each table.
 */
package com.vallenor.library;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.downloadManager.DownloadItemDao;
import com.vallenor.library.fragment.alerts.ReadAlert;
import com.vallenor.library.fragment.alerts.ReadAlertDao;
import com.vallenor.library.fragment.notes.SavedNote;
import com.vallenor.library.fragment.notes.SavedNoteDao;
import com.vallenor.library.fragment.prayerwall.CommittedPrayerWallPost;
import com.vallenor.library.fragment.prayerwall.CommittedPrayerWallPostDao;
import com.vallenor.library.geofences.ReceivedGeofenceNotification;
import com.vallenor.library.geofences.ReceivedGeofenceNotificationDao;
import com.vallenor.library.multicampus.InitializedMulticampus;
import com.vallenor.library.multicampus.InitializedMulticampusDao;
import com.vallenor.library.settings.ChurchInfo;
import com.vallenor.library.settings.ChurchInfoDao;
import com.vallenor.library.settings.EnabledNotificationChurch;
import com.vallenor.library.settings.EnabledNotificationChurchDao;

/**
 * Local Room database of the app.
 */
@Database(entities = {ReceivedGeofenceNotification.class, ReadAlert.class,
		CommittedPrayerWallPost.class, ChurchInfo.class, EnabledNotificationChurch.class,
		InitializedMulticampus.class, DownloadItem.class, SavedNote.class},
		version = 6)
public abstract class AppDatabase extends RoomDatabase {

	private static final String TAG = "AppDatabase";
	private static final boolean DEBUG = false;

	// Name of the database file on disk; changing it makes Room open a different, empty file
	// instead of the existing one.
	private static final String DATABASE_NAME = "database-name";

	// Set once by get() and never cleared; only read or written inside the synchronized method.
	private static AppDatabase sInstance;

	// Synchronized so that two threads calling at the same time cannot build two instances on the
	// same file. The context is used only on the first call; later calls ignore it.
	public static synchronized AppDatabase get(Context context) {
		if (sInstance == null) {
			sInstance = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME)
					.addCallback(SETTINGS_TO_DB_MIGRATION_CALLBACK)
					.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
					.build();
		}
		return sInstance;
	}

	// Room calls onCreate only when the database file is first created, not when it is upgraded
	// through the migrations below, so this code runs at most once per fresh install of the file.
	public static final RoomDatabase.Callback SETTINGS_TO_DB_MIGRATION_CALLBACK = new RoomDatabase.Callback() {
		@Override
		public void onCreate(SupportSQLiteDatabase db) {
			super.onCreate(db);

			LibApplication app = LibApplication.getInstance();
			SharedPreferences settings = app.getSettings();
			// One editor is shared by all three helpers, so their preference changes are written
			// together by the single apply at the end.
			SharedPreferences.Editor editor = settings.edit();

			app.getAlertsNotificationUtils().migrateSettingToDb(db, settings, editor);

			app.getPrayerWallUtils().migrateSettingToDb(db, settings, editor);

			app.getSettingsUtils().migrateSettingToDb(db, settings, editor);

			// Runs after all three helpers so none of their edits is lost; apply writes to disk
			// asynchronously.
			editor.apply();
		}
	};

	private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database) {
			// Room checks the resulting schema against the entity, so column names, types,
			// nullability and index names here must match it exactly.
			database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `area_title` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `pausedCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, PRIMARY KEY(`url`))");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
		}
	};

	private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database) {
			// Dropping the table discards every download row stored under version 2; the new table
			// renames status to download_status and adds four playback columns.
			database.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
			database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `area_title` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `pausedCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER NOT NULL, PRIMARY KEY(`url`))");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
		}
	};

	private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database) {
			// SQLite cannot simply remove columns, so the table is rebuilt: a copy without
			// area_title and pausedCode, with last_play_update now nullable, is filled from the
			// old one, which is then dropped and the copy renamed.
			database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem_TEMP` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))");
			database.execSQL("INSERT INTO `DownloadItem_TEMP` (`url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, `size`, `downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update`) SELECT `url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, `size`, `downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update` FROM `DownloadItem`");
			database.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
			database.execSQL("ALTER TABLE `DownloadItem_TEMP` RENAME TO `DownloadItem`");
			// Indexes are created after the rename because the old table's indexes were removed
			// with it.
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
		}
	};

	private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database) {
			// Rebuilds ReadAlert with two new flag columns, keeping the composite primary key of
			// church and alert id.
			database.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert_TEMP` (`church_id` TEXT NOT NULL, `alert_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))");
			// Each alert row kept from version 4 becomes is_read = 1 and is_archived = 0, so
			// alerts already stored count as read and none as archived.
			database.execSQL("INSERT INTO `ReadAlert_TEMP` (`church_id`, `alert_id`, `is_read`, `is_archived`) SELECT `church_id`, `alert_id`, 1, 0 FROM `ReadAlert`");
			database.execSQL("DROP TABLE IF EXISTS `ReadAlert`");
			database.execSQL("ALTER TABLE `ReadAlert_TEMP` RENAME TO `ReadAlert`");
			// Created on the renamed table, since dropping the old one also removed any index it
			// had.
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)");
		}
	};

	private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database) {
			// Only adds an empty Note table keyed by url; no existing data is copied.
			database.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))");
		}
	};

	// Room generates the implementations; callers should reach each DAO through the instance from
	// get().
	public abstract ReceivedGeofenceNotificationDao receivedGeofenceNotificationDao();
	public abstract ReadAlertDao readAlertDao();
	public abstract CommittedPrayerWallPostDao committedPrayerWallPostDao();
	public abstract ChurchInfoDao churchInfoDao();
	public abstract EnabledNotificationChurchDao enabledNotificationChurchDao();
	public abstract InitializedMulticampusDao initializedMulticampusDao();
	public abstract DownloadItemDao downloadableItemDao();
	public abstract SavedNoteDao savedNoteDao();
}
