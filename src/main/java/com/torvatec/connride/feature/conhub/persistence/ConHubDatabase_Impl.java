/*
 * Sets up the SQLite database that holds one table of known devices keyed by MAC address, using
 * Room's open helper. createOpenHelper wraps a delegate for schema version 115 whose callbacks
 * create, drop, validate and open the table, then passes it to the configured open-helper factory.
 * When the database opens, the database reference and invalidation tracking are set up before
 * registered callbacks run. The DAO is built lazily once per instance and shared by every caller,
 * and clearAllTables empties the table and then reclaims file space.
 */
package com.torvatec.connride.feature.conhub.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.torvatec.connride.feature.conhub.persistence.dao.DeviceDao;
import com.torvatec.connride.feature.conhub.persistence.dao.KnownDeviceDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConHubDatabase_Impl extends ConHubDatabase {
  /**
   * Volatile so that the double-checked locking in getDeviceDao lets other threads see a fully
   * built DAO without taking the lock.
   */
  private volatile DeviceDao knownDeviceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 115 is the schema version. The two hash strings passed after the delegate are checked by
    // RoomOpenHelper against the identity hash stored in room_master_table, so a schema change
    // made without a migration is caught when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(115) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags here must match the expected columns in
        // onValidateSchema exactly. Any difference, such as a column marked NOT NULL here but not
        // there, makes validation fail when the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConHubKnownDevice` (`mac_address` TEXT NOT NULL, `device_name` TEXT NOT NULL, `device_type` TEXT, `first_connected_time` INTEGER, `last_connected_time` INTEGER, `column_hud_brightness` REAL NOT NULL, `column_hud_auto_brightness_enabled` INTEGER NOT NULL, `column_hud_screen_offset_x` REAL NOT NULL, `column_hud_screen_offset_y` REAL NOT NULL, `column_hud_screen_size` INTEGER NOT NULL, `column_hud_screen_render_rate` INTEGER NOT NULL, `column_hud_visibility_navigation` INTEGER NOT NULL, `column_hud_visibility_navigation_full` INTEGER NOT NULL, `column_hud_visibility_speed_limit` INTEGER NOT NULL, `column_hud_visibility_current_speed` INTEGER NOT NULL, `column_hud_visibility_current_gear` INTEGER NOT NULL, `column_hud_is_on` INTEGER NOT NULL, `column_cradle_charging_led_state` INTEGER NOT NULL, `column_cradle_is_hid_available` INTEGER NOT NULL, `column_cradle_mmc_from_hid` INTEGER NOT NULL, `column_cradle_wireless_charging_type` TEXT NOT NULL, `column_cradle_software_version` TEXT NOT NULL, `column_jacket_is_illumination_active` INTEGER NOT NULL, `column_jacket_active_color_index` INTEGER NOT NULL, `column_jacket_custom_colors` TEXT NOT NULL, PRIMARY KEY(`mac_address`))");
        // This unique index on the primary-key column must match the Index declared in
        // onValidateSchema. Otherwise the index sets differ and validation fails.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ConHubKnownDevice_mac_address` ON `ConHubKnownDevice` (`mac_address`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row with id 42. Its hash must equal the identity
        // hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6dea97eec29b13b5d534c92787360832')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration. Only the device table is dropped, and then each
        // registered callback is told that its data was lost.
        _db.execSQL("DROP TABLE IF EXISTS `ConHubKnownDevice`");
        // mCallbacks is null when no callbacks were registered. The size is read once, so the loop
        // visits the callbacks present at that moment.
        if (ConHubDatabase_Impl.this.mCallbacks != null) {
          final int _size = ConHubDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ConHubDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (ConHubDatabase_Impl.this.mCallbacks != null) {
          final int _size = ConHubDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ConHubDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Order matters here. The database reference and the invalidation tracker are set up
        // before the user callbacks' onOpen runs, so those callbacks see a fully initialised
        // database.
        ConHubDatabase_Impl.this.mDatabase = _db;
        ConHubDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ConHubDatabase_Impl.this.mCallbacks != null) {
          final int _size = ConHubDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ConHubDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migrations change the schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected schema in memory, and the capacity of 25 equals the column count.
        // The arguments are the name, the SQL type, notNull, the primary-key position (1 only for
        // mac_address, 0 for every other column) and the default value (always null).
        final HashMap<String, TableInfo.Column> _columnsConHubKnownDevice = new HashMap<String, TableInfo.Column>(25);
        _columnsConHubKnownDevice.put("mac_address", new TableInfo.Column("mac_address", "TEXT", true, 1, null, 1));
        _columnsConHubKnownDevice.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, 1));
        _columnsConHubKnownDevice.put("device_type", new TableInfo.Column("device_type", "TEXT", false, 0, null, 1));
        _columnsConHubKnownDevice.put("first_connected_time", new TableInfo.Column("first_connected_time", "INTEGER", false, 0, null, 1));
        _columnsConHubKnownDevice.put("last_connected_time", new TableInfo.Column("last_connected_time", "INTEGER", false, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_brightness", new TableInfo.Column("column_hud_brightness", "REAL", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_auto_brightness_enabled", new TableInfo.Column("column_hud_auto_brightness_enabled", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_screen_offset_x", new TableInfo.Column("column_hud_screen_offset_x", "REAL", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_screen_offset_y", new TableInfo.Column("column_hud_screen_offset_y", "REAL", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_screen_size", new TableInfo.Column("column_hud_screen_size", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_screen_render_rate", new TableInfo.Column("column_hud_screen_render_rate", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_visibility_navigation", new TableInfo.Column("column_hud_visibility_navigation", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_visibility_navigation_full", new TableInfo.Column("column_hud_visibility_navigation_full", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_visibility_speed_limit", new TableInfo.Column("column_hud_visibility_speed_limit", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_visibility_current_speed", new TableInfo.Column("column_hud_visibility_current_speed", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_visibility_current_gear", new TableInfo.Column("column_hud_visibility_current_gear", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_hud_is_on", new TableInfo.Column("column_hud_is_on", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_cradle_charging_led_state", new TableInfo.Column("column_cradle_charging_led_state", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_cradle_is_hid_available", new TableInfo.Column("column_cradle_is_hid_available", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_cradle_mmc_from_hid", new TableInfo.Column("column_cradle_mmc_from_hid", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_cradle_wireless_charging_type", new TableInfo.Column("column_cradle_wireless_charging_type", "TEXT", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_cradle_software_version", new TableInfo.Column("column_cradle_software_version", "TEXT", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_jacket_is_illumination_active", new TableInfo.Column("column_jacket_is_illumination_active", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_jacket_active_color_index", new TableInfo.Column("column_jacket_active_color_index", "INTEGER", true, 0, null, 1));
        _columnsConHubKnownDevice.put("column_jacket_custom_colors", new TableInfo.Column("column_jacket_custom_colors", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConHubKnownDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConHubKnownDevice = new HashSet<TableInfo.Index>(1);
        _indicesConHubKnownDevice.add(new TableInfo.Index("index_ConHubKnownDevice_mac_address", true, Arrays.asList("mac_address")));
        final TableInfo _infoConHubKnownDevice = new TableInfo("ConHubKnownDevice", _columnsConHubKnownDevice, _foreignKeysConHubKnownDevice, _indicesConHubKnownDevice);
        // Reads the actual table layout from the open database. TableInfo.equals compares columns,
        // foreign keys and indices.
        final TableInfo _existingConHubKnownDevice = TableInfo.read(_db, "ConHubKnownDevice");
        // On a mismatch the result carries the expected and found descriptions. A failed result
        // makes the open fail instead of running against a wrong schema.
        if (! _infoConHubKnownDevice.equals(_existingConHubKnownDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "ConHubKnownDevice(com.torvatec.connride.feature.conhub.persistence.entity.ConHubDevice).\n"
                  + " Expected:\n" + _infoConHubKnownDevice + "\n"
                  + " Found:\n" + _existingConHubKnownDevice);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6dea97eec29b13b5d534c92787360832", "4fb49885baa51afae7d6d4f903d1f4e5");
    // The SQLite configuration carries the database name and the callback above, and the factory
    // in DatabaseConfiguration decides which helper implementation is used.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless the configuration allows main-thread queries,
    // because the delete, checkpoint and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction. The finally block always ends it, so if the delete
      // throws, the transaction is rolled back because it was never marked successful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ConHubKnownDevice`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages into the main file
      // so that VACUUM can shrink it. VACUUM cannot run inside a transaction, so it is skipped
      // when the caller holds an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker watches only ConHubKnownDevice.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ConHubKnownDevice");
  }

  @Override
  public DeviceDao getDeviceDao() {
    // The fast path reads the volatile field without locking. If threads A and B both see null, A
    // creates the DAO inside the lock, and B then finds it non-null on the second check and
    // returns A's instance. Only one DAO is ever created.
    if (knownDeviceDao != null) {
      return knownDeviceDao;
    } else {
      synchronized(this) {
        if(knownDeviceDao == null) {
          knownDeviceDao = new KnownDeviceDaoImpl(this);
        }
        return knownDeviceDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the type converters it needs, so that Room can check those converters
    // are available when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DeviceDao.class, KnownDeviceDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
