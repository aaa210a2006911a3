/*
 * Builds the SQLite open helper through which Room creates, checks and opens the notification
 * database. The RoomOpenHelper delegate creates the table on a new file, records the identity hash
 * and validates the table's shape on open. It then starts the invalidation tracker, which the
 * DAO's LiveData reads need in order to hear about changes. The DAO itself is made once, on first
 * request, and shared.
 */
package com.torvatec.connride.feature.notificationcenter.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification center's Room database, written by hand in the form Room generates: one table,
 * notifications, whose components are kept as JSON text.
 */
public final class NotificationDatabase_Impl extends NotificationDatabase {
  /**
   * Passed as both the identity hash and the legacy hash, and stored in room_master_table when the
   * tables are created, so a later open can compare it.
   */
  private static final String IDENTITY_HASH = "5f0b1c2d3e4a59687a8b9cadbecfd0e1";

  /**
   * Volatile so the unlocked read in notificationDao() sees a fully built instance.
   */
  private volatile NotificationDao notificationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type and nullability must match onValidateSchema exactly; summary is the
        // only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `title` TEXT NOT NULL, `summary` TEXT, `type` TEXT NOT NULL, `content` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        NotificationDatabase_Impl.this.mDatabase = _db;
        // Starts the tracker on this connection so the LiveData queries are told of table changes.
        NotificationDatabase_Impl.this.internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(7);
        // The arguments are name, type, not-null, primary-key position, default and origin; only
        // id has position 1.
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columns.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columns.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, 1));
        _columns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        _columns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columns.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        final TableInfo _info = new TableInfo("notifications", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "notifications");
        // A mismatch returns the expected and found table descriptions, with which the open helper
        // rejects the database.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "notifications(Notification).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The rows are deleted but the table stays, all in one transaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notifications`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only writes to notifications invalidate queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notifications");
  }

  @Override
  public NotificationDao notificationDao() {
    // After the first call, the DAO is returned without taking the lock.
    if (notificationDao != null) {
      return notificationDao;
    }
    synchronized (this) {
      if (notificationDao == null) {
        notificationDao = new NotificationDaoImpl(this);
      }
      return notificationDao;
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters because it turns the components into JSON itself.
    _typeConvertersMap.put(NotificationDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }
}
