/*
 * Implements the app's Room database over eight tables, covering schema creation, validation and
 * per-table data access. Room calls createOpenHelper, whose RoomOpenHelper delegate creates tables
 * on a new file, drops them on destructive migration, checks the on-disk layout when asked to
 * validate, and wires up the invalidation tracker in onOpen. The table list in
 * createInvalidationTracker, the CREATE, DROP and DELETE statements, and the validation blocks all
 * name the same eight tables, so they must be changed together. DAO getters lock on this instance
 * to build each DAO at most once. clearAllTables empties every table in one transaction and then
 * compacts the file.
 */
package com.vallenor.library;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vallenor.library.downloadManager.DownloadItemDao;
import com.vallenor.library.downloadManager.DownloadItemDao_Impl;
import com.vallenor.library.fragment.alerts.ReadAlertDao;
import com.vallenor.library.fragment.alerts.ReadAlertDao_Impl;
import com.vallenor.library.fragment.notes.SavedNoteDao;
import com.vallenor.library.fragment.notes.SavedNoteDao_Impl;
import com.vallenor.library.fragment.prayerwall.CommittedPrayerWallPostDao;
import com.vallenor.library.fragment.prayerwall.CommittedPrayerWallPostDao_Impl;
import com.vallenor.library.geofences.ReceivedGeofenceNotificationDao;
import com.vallenor.library.geofences.ReceivedGeofenceNotificationDao_Impl;
import com.vallenor.library.multicampus.InitializedMulticampusDao;
import com.vallenor.library.multicampus.InitializedMulticampusDao_Impl;
import com.vallenor.library.settings.ChurchInfoDao;
import com.vallenor.library.settings.ChurchInfoDao_Impl;
import com.vallenor.library.settings.EnabledNotificationChurchDao;
import com.vallenor.library.settings.EnabledNotificationChurchDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so that the unlocked null check in its getter sees a fully built
   * DAO published by another thread from inside the synchronized block. The same applies to the
   * seven fields below.
   */
  private volatile ReceivedGeofenceNotificationDao _receivedGeofenceNotificationDao;

  private volatile ReadAlertDao _readAlertDao;

  private volatile CommittedPrayerWallPostDao _committedPrayerWallPostDao;

  private volatile ChurchInfoDao _churchInfoDao;

  private volatile EnabledNotificationChurchDao _enabledNotificationChurchDao;

  private volatile InitializedMulticampusDao _initializedMulticampusDao;

  private volatile DownloadItemDao _downloadItemDao;

  private volatile SavedNoteDao _savedNoteDao;

  /**
   * Registers the eight table names that Room watches for writes, so observers are matched to
   * tables by these exact names. They must stay in step with the tables created in
   * createAllTables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here is an FTS shadow table and no database view is
    // declared, so every tracked name is a plain table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ReceivedGeofenceNotification","ReadAlert","CommittedPrayerWallPost","ChurchInfo","EnabledNotificationChurch","InitializedMulticampus","DownloadItem","Note");
  }

  /**
   * Called by Room when the database is built. It returns the helper through which connections are
   * opened, with all schema handling routed through the delegate below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument 6 is passed on as the schema version, which the open helper compares
    // with the version stored in the file to choose between creation and migration. Of the two
    // strings closing this call, the first is the identity hash and must equal the value inserted
    // into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs on a brand-new file and again after a destructive drop. Every statement uses IF NOT
      // EXISTS, so running it over tables that already exist does not fail. Composite primary
      // keys, such as church_id plus geofence_notification_id, allow only one row per pair, so
      // recording the same pair twice collides on the key.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReceivedGeofenceNotification` (`church_id` TEXT NOT NULL, `geofence_notification_id` TEXT NOT NULL, PRIMARY KEY(`church_id`, `geofence_notification_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert` (`church_id` TEXT NOT NULL, `alert_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))");
        // Both ReadAlert indexes start with the primary key's columns and add either is_read or
        // is_archived. Their names and column lists must match the TableInfo.Index entries in
        // onValidateSchema exactly, or validation fails.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommittedPrayerWallPost` (`church_id` TEXT NOT NULL, `prayerwall_post_id` TEXT NOT NULL, `commitedCache` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `prayerwall_post_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChurchInfo` (`church_id` TEXT NOT NULL, `last_notification` INTEGER, `enabled_groups` TEXT NOT NULL, `last_photo_update` INTEGER, PRIMARY KEY(`church_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EnabledNotificationChurch` (`master_church_id` TEXT NOT NULL, `used_counter` INTEGER NOT NULL, `enabled_churches` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InitializedMulticampus` (`master_church_id` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        // DownloadItem is keyed by url alone, so there is one row per URL whatever its church or
        // area. last_play_update is its only nullable column, which validation mirrors by passing
        // notNull false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))");
        // room_master_table holds the identity hash that Room reads back to confirm the file was
        // built from this schema. INSERT OR REPLACE keeps a single row under the fixed id even if
        // creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '827fac28a64f56f4a3488efaef5c8b67')");
      }

      // Called when RoomOpenHelper falls back to destructive migration. It removes every table and
      // then notifies each registered callback through onDestructiveMigration. createAllTables
      // rebuilds the tables afterwards, so any table added to the schema also needs a DROP line
      // here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ReceivedGeofenceNotification`");
        _db.execSQL("DROP TABLE IF EXISTS `ReadAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `CommittedPrayerWallPost`");
        _db.execSQL("DROP TABLE IF EXISTS `ChurchInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `EnabledNotificationChurch`");
        _db.execSQL("DROP TABLE IF EXISTS `InitializedMulticampus`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Note`");
        // mCallbacks is null when no callbacks were configured, hence the guard. The loop walks
        // the list by index up to a size read once at the start.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Invoked after createAllTables on a new file, so callbacks registered with the builder can
      // seed data into tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle first, so that access through the base class uses this connection
        // from here on.
        mDatabase = _db;
        // The invalidation tracker is set up before any user callback runs, so change tracking is
        // ready by the time a callback touches the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations execute. DBUtil.dropFtsSyncTriggers removes Room's FTS content-sync
      // triggers so migrations can alter tables without those triggers in the way.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is restored after migrations, because this schema defines no FTS sync triggers or
      // views that would need recreating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Each table block builds the expected TableInfo, reads the actual one with TableInfo.read,
      // and compares the two. The method returns a failure at the first mismatch, so tables after
      // the failing one are never checked. The message places Expected above Found so the
      // differing column, key or index is easy to spot.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsReceivedGeofenceNotification = new HashMap<String, TableInfo.Column>(2);
        // TableInfo.Column takes the name, SQL type, notNull flag, primary key position and
        // default value. Position counts from 1 within the key and 0 means the column is outside
        // it. Here church_id is 1 and geofence_notification_id is 2, matching PRIMARY
        // KEY(church_id, geofence_notification_id).
        _columnsReceivedGeofenceNotification.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedGeofenceNotification.put("geofence_notification_id", new TableInfo.Column("geofence_notification_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceivedGeofenceNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReceivedGeofenceNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReceivedGeofenceNotification = new TableInfo("ReceivedGeofenceNotification", _columnsReceivedGeofenceNotification, _foreignKeysReceivedGeofenceNotification, _indicesReceivedGeofenceNotification);
        // TableInfo.read describes the table as it actually exists in the open database file. That
        // description is what equals compares against the expected layout built just above.
        final TableInfo _existingReceivedGeofenceNotification = TableInfo.read(_db, "ReceivedGeofenceNotification");
        if (! _infoReceivedGeofenceNotification.equals(_existingReceivedGeofenceNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "ReceivedGeofenceNotification(com.vallenor.library.geofences.ReceivedGeofenceNotification).\n"
                  + " Expected:\n" + _infoReceivedGeofenceNotification + "\n"
                  + " Found:\n" + _existingReceivedGeofenceNotification);
        }
        final HashMap<String, TableInfo.Column> _columnsReadAlert = new HashMap<String, TableInfo.Column>(4);
        _columnsReadAlert.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("alert_id", new TableInfo.Column("alert_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // is_read and is_archived get position 0 because they sit outside the composite key of
        // church_id (1) and alert_id (2). Both are INTEGER NOT NULL, as in the CREATE statement.
        _columnsReadAlert.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("is_archived", new TableInfo.Column("is_archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadAlert = new HashSet<TableInfo.Index>(2);
        // The false argument marks the index as non-unique, matching the plain CREATE INDEX
        // statements. An on-disk index with a different name or column order would fail the
        // comparison.
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_read", false, Arrays.asList("church_id", "alert_id", "is_read")));
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_archived", false, Arrays.asList("church_id", "alert_id", "is_archived")));
        final TableInfo _infoReadAlert = new TableInfo("ReadAlert", _columnsReadAlert, _foreignKeysReadAlert, _indicesReadAlert);
        final TableInfo _existingReadAlert = TableInfo.read(_db, "ReadAlert");
        if (! _infoReadAlert.equals(_existingReadAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "ReadAlert(com.vallenor.library.fragment.alerts.ReadAlert).\n"
                  + " Expected:\n" + _infoReadAlert + "\n"
                  + " Found:\n" + _existingReadAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsCommittedPrayerWallPost = new HashMap<String, TableInfo.Column>(3);
        _columnsCommittedPrayerWallPost.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommittedPrayerWallPost.put("prayerwall_post_id", new TableInfo.Column("prayerwall_post_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommittedPrayerWallPost.put("commitedCache", new TableInfo.Column("commitedCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommittedPrayerWallPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommittedPrayerWallPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommittedPrayerWallPost = new TableInfo("CommittedPrayerWallPost", _columnsCommittedPrayerWallPost, _foreignKeysCommittedPrayerWallPost, _indicesCommittedPrayerWallPost);
        final TableInfo _existingCommittedPrayerWallPost = TableInfo.read(_db, "CommittedPrayerWallPost");
        if (! _infoCommittedPrayerWallPost.equals(_existingCommittedPrayerWallPost)) {
          return new RoomOpenHelper.ValidationResult(false, "CommittedPrayerWallPost(com.vallenor.library.fragment.prayerwall.CommittedPrayerWallPost).\n"
                  + " Expected:\n" + _infoCommittedPrayerWallPost + "\n"
                  + " Found:\n" + _existingCommittedPrayerWallPost);
        }
        final HashMap<String, TableInfo.Column> _columnsChurchInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsChurchInfo.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // last_notification passes notNull false because its CREATE column lacks NOT NULL, and
        // last_photo_update does the same. enabled_groups, by contrast, is required.
        _columnsChurchInfo.put("last_notification", new TableInfo.Column("last_notification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("enabled_groups", new TableInfo.Column("enabled_groups", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("last_photo_update", new TableInfo.Column("last_photo_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChurchInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChurchInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChurchInfo = new TableInfo("ChurchInfo", _columnsChurchInfo, _foreignKeysChurchInfo, _indicesChurchInfo);
        final TableInfo _existingChurchInfo = TableInfo.read(_db, "ChurchInfo");
        if (! _infoChurchInfo.equals(_existingChurchInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ChurchInfo(com.vallenor.library.settings.ChurchInfo).\n"
                  + " Expected:\n" + _infoChurchInfo + "\n"
                  + " Found:\n" + _existingChurchInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsEnabledNotificationChurch = new HashMap<String, TableInfo.Column>(3);
        _columnsEnabledNotificationChurch.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledNotificationChurch.put("used_counter", new TableInfo.Column("used_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledNotificationChurch.put("enabled_churches", new TableInfo.Column("enabled_churches", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnabledNotificationChurch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnabledNotificationChurch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnabledNotificationChurch = new TableInfo("EnabledNotificationChurch", _columnsEnabledNotificationChurch, _foreignKeysEnabledNotificationChurch, _indicesEnabledNotificationChurch);
        final TableInfo _existingEnabledNotificationChurch = TableInfo.read(_db, "EnabledNotificationChurch");
        if (! _infoEnabledNotificationChurch.equals(_existingEnabledNotificationChurch)) {
          return new RoomOpenHelper.ValidationResult(false, "EnabledNotificationChurch(com.vallenor.library.settings.EnabledNotificationChurch).\n"
                  + " Expected:\n" + _infoEnabledNotificationChurch + "\n"
                  + " Found:\n" + _existingEnabledNotificationChurch);
        }
        final HashMap<String, TableInfo.Column> _columnsInitializedMulticampus = new HashMap<String, TableInfo.Column>(1);
        _columnsInitializedMulticampus.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInitializedMulticampus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInitializedMulticampus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInitializedMulticampus = new TableInfo("InitializedMulticampus", _columnsInitializedMulticampus, _foreignKeysInitializedMulticampus, _indicesInitializedMulticampus);
        final TableInfo _existingInitializedMulticampus = TableInfo.read(_db, "InitializedMulticampus");
        if (! _infoInitializedMulticampus.equals(_existingInitializedMulticampus)) {
          return new RoomOpenHelper.ValidationResult(false, "InitializedMulticampus(com.vallenor.library.multicampus.InitializedMulticampus).\n"
                  + " Expected:\n" + _infoInitializedMulticampus + "\n"
                  + " Found:\n" + _existingInitializedMulticampus);
        }
        // The map capacity of 16 matches the sixteen DownloadItem columns. Only url carries a key
        // position, 1.
        final HashMap<String, TableInfo.Column> _columnsDownloadItem = new HashMap<String, TableInfo.Column>(16);
        _columnsDownloadItem.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("area_id", new TableInfo.Column("area_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("added_date", new TableInfo.Column("added_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_manager_id", new TableInfo.Column("download_manager_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("downloaded_bytes", new TableInfo.Column("downloaded_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("is_playing", new TableInfo.Column("is_playing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_duration", new TableInfo.Column("play_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_progress", new TableInfo.Column("play_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("last_play_update", new TableInfo.Column("last_play_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadItem = new HashSet<TableInfo.Index>(2);
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id", false, Arrays.asList("church_id", "area_id")));
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id_item_id", false, Arrays.asList("church_id", "area_id", "item_id")));
        final TableInfo _infoDownloadItem = new TableInfo("DownloadItem", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
        final TableInfo _existingDownloadItem = TableInfo.read(_db, "DownloadItem");
        if (! _infoDownloadItem.equals(_existingDownloadItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadItem(com.vallenor.library.downloadManager.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloadItem + "\n"
                  + " Found:\n" + _existingDownloadItem);
        }
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(2);
        _columnsNote.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(_db, "Note");
        if (! _infoNote.equals(_existingNote)) {
          return new RoomOpenHelper.ValidationResult(false, "Note(com.vallenor.library.fragment.notes.SavedNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        // Reached only when all eight tables matched. The null message goes with a passing result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "827fac28a64f56f4a3488efaef5c8b67", "bd4bea8c20db7d422ac67e4d113cdc62");
    // Builds the SQLite open configuration from the Room configuration's context and file name. It
    // attaches the RoomOpenHelper callback so that creation, migration and opening all route
    // through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the Room configuration chooses which SQLite open helper
    // implementation backs this database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * All the DAO getters follow one pattern. An unlocked read returns an existing DAO quickly, and
   * only callers that find null enter synchronized(this). Inside the lock, a second null check
   * stops two threads that both saw null from each building an instance.
   */
  @Override
  public ChurchInfoDao churchInfoDao() {
    if (_churchInfoDao != null) {
      return _churchInfoDao;
    } else {
      synchronized(this) {
        // Rechecking inside the lock is what limits creation to at most once per database
        // instance. Each DAO receives this database as its constructor argument.
        if(_churchInfoDao == null) {
          _churchInfoDao = new ChurchInfoDao_Impl(this);
        }
        return _churchInfoDao;
      }
    }
  }

  /**
   * Deletes every row from all eight tables without dropping them, then checkpoints and compacts
   * the file. The deletes share one transaction, so either every table is emptied or, if a DELETE
   * throws, none is.
   */
  @Override
  public void clearAllTables() {
    // assertNotMainThread throws when called on the main thread unless the builder allowed
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the base class's beginTransaction rather than the raw handle, so Room's
      // invalidation tracker can report these deletions to observers once the transaction ends.
      super.beginTransaction();
      // The order of the DELETE statements does not matter, because no foreign keys are declared
      // between these tables.
      _db.execSQL("DELETE FROM `ReceivedGeofenceNotification`");
      _db.execSQL("DELETE FROM `ReadAlert`");
      _db.execSQL("DELETE FROM `CommittedPrayerWallPost`");
      _db.execSQL("DELETE FROM `ChurchInfo`");
      _db.execSQL("DELETE FROM `EnabledNotificationChurch`");
      _db.execSQL("DELETE FROM `InitializedMulticampus`");
      _db.execSQL("DELETE FROM `DownloadItem`");
      _db.execSQL("DELETE FROM `Note`");
      // Without this call, endTransaction rolls back every DELETE above.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs whether or not the deletes succeeded, so the transaction is always
      // closed before the maintenance steps that follow.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main database file. The cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller already holds an outer
      // transaction, inTransaction stays true after the nested one ends and VACUUM is skipped.
      // Otherwise VACUUM rebuilds the file to release the space the deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Follows the same once-only lazy creation, here for the DAO backing the CommittedPrayerWallPost
   * table.
   */
  @Override
  public CommittedPrayerWallPostDao committedPrayerWallPostDao() {
    if (_committedPrayerWallPostDao != null) {
      return _committedPrayerWallPostDao;
    } else {
      synchronized(this) {
        if(_committedPrayerWallPostDao == null) {
          _committedPrayerWallPostDao = new CommittedPrayerWallPostDao_Impl(this);
        }
        return _committedPrayerWallPostDao;
      }
    }
  }

  /**
   * The getter's name differs from its return type, but it builds and caches a
   * DownloadItemDao_Impl with the same locking as the other getters.
   */
  @Override
  public DownloadItemDao downloadableItemDao() {
    if (_downloadItemDao != null) {
      return _downloadItemDao;
    } else {
      synchronized(this) {
        if(_downloadItemDao == null) {
          _downloadItemDao = new DownloadItemDao_Impl(this);
        }
        return _downloadItemDao;
      }
    }
  }

  /**
   * Follows the same once-only lazy creation, for the DAO over EnabledNotificationChurch.
   */
  @Override
  public EnabledNotificationChurchDao enabledNotificationChurchDao() {
    if (_enabledNotificationChurchDao != null) {
      return _enabledNotificationChurchDao;
    } else {
      synchronized(this) {
        if(_enabledNotificationChurchDao == null) {
          _enabledNotificationChurchDao = new EnabledNotificationChurchDao_Impl(this);
        }
        return _enabledNotificationChurchDao;
      }
    }
  }

  /**
   * Follows the same once-only lazy creation, for the DAO over InitializedMulticampus.
   */
  @Override
  public InitializedMulticampusDao initializedMulticampusDao() {
    if (_initializedMulticampusDao != null) {
      return _initializedMulticampusDao;
    } else {
      synchronized(this) {
        if(_initializedMulticampusDao == null) {
          _initializedMulticampusDao = new InitializedMulticampusDao_Impl(this);
        }
        return _initializedMulticampusDao;
      }
    }
  }

  /**
   * Follows the same once-only lazy creation, for the DAO over ReadAlert.
   */
  @Override
  public ReadAlertDao readAlertDao() {
    if (_readAlertDao != null) {
      return _readAlertDao;
    } else {
      synchronized(this) {
        if(_readAlertDao == null) {
          _readAlertDao = new ReadAlertDao_Impl(this);
        }
        return _readAlertDao;
      }
    }
  }

  /**
   * Follows the same once-only lazy creation, for the DAO over ReceivedGeofenceNotification.
   */
  @Override
  public ReceivedGeofenceNotificationDao receivedGeofenceNotificationDao() {
    if (_receivedGeofenceNotificationDao != null) {
      return _receivedGeofenceNotificationDao;
    } else {
      synchronized(this) {
        if(_receivedGeofenceNotificationDao == null) {
          _receivedGeofenceNotificationDao = new ReceivedGeofenceNotificationDao_Impl(this);
        }
        return _receivedGeofenceNotificationDao;
      }
    }
  }

  /**
   * Follows the same once-only lazy creation, for the DAO over the Note table.
   */
  @Override
  public SavedNoteDao savedNoteDao() {
    if (_savedNoteDao != null) {
      return _savedNoteDao;
    } else {
      synchronized(this) {
        if(_savedNoteDao == null) {
          _savedNoteDao = new SavedNoteDao_Impl(this);
        }
        return _savedNoteDao;
      }
    }
  }
}
