/*
 * Room database for a single HeaderParameter table holding non-null text key/value pairs with an
 * autoincrement id. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and
 * validates that schema at version 1, then obtains the platform helper from the configured
 * factory. clearAllTables empties the table, and getHeaderParametersDao creates one shared DAO on
 * first use. Neither auto-migrations nor auto-migration specs are declared.
 */
package com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HeaderParametersDatabase_Impl extends HeaderParametersDatabase {
  /**
   * Volatile so that the double-checked locking in getHeaderParametersDao publishes a fully built
   * DAO.
   */
  private volatile HeaderParameterDao headerParameterDao;

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, because the delete and vacuum below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs in a transaction, so it is either applied completely or rolled back.
      _db.execSQL("DELETE FROM `HeaderParameter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks only HeaderParameter; with no shadow tables and no views, both maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HeaderParameter");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version; changing the schema needs a new version
    // and a migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HeaderParameter` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row 42 stores the identity hash, which must equal the first hash passed to
        // RoomOpenHelper below; it is compared on open to detect a schema that differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd436b254bde545b7aa3b1363fccde219')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `HeaderParameter`");
        // mCallbacks is null when no database callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and invalidation tracking is set up before user callbacks
        // run, so those callbacks see a working instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected table description mirrors the CREATE TABLE statement: three non-null
        // columns with id as the primary key, no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsHeaderParameter = new HashMap<String, TableInfo.Column>(3);
        _columnsHeaderParameter.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsHeaderParameter.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsHeaderParameter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeaderParameter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeaderParameter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeaderParameter = new TableInfo("HeaderParameter", _columnsHeaderParameter, _foreignKeysHeaderParameter, _indicesHeaderParameter);
        final TableInfo _existingHeaderParameter = TableInfo.read(_db, "HeaderParameter");
        // A mismatch yields an invalid result whose message shows the expected and found schemas
        // side by side.
        if (!_infoHeaderParameter.equals(_existingHeaderParameter)) {
          return new RoomOpenHelper.ValidationResult(false, "HeaderParameter(com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter).\n"
                  + " Expected:\n" + _infoHeaderParameter + "\n"
                  + " Found:\n" + _existingHeaderParameter);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d436b254bde545b7aa3b1363fccde219", "d364d57ce3e8b1c8295d2660ec4876f3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The concrete open helper comes from the factory in the configuration, with this callback
    // attached.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public HeaderParameterDao getHeaderParametersDao() {
    // The fast path skips locking once the DAO exists; the second null check inside the lock stops
    // two threads from each creating one.
    if (headerParameterDao != null) {
      return headerParameterDao;
    } else {
      synchronized(this) {
        if (headerParameterDao == null) {
          headerParameterDao = new HeaderParameterDaoImpl(this);
        }
        return headerParameterDao;
      }
    }
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // A new empty list is returned on each call.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters the DAO needs, keyed by the DAO interface.
    _typeConvertersMap.put(HeaderParameterDao.class, HeaderParameterDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
