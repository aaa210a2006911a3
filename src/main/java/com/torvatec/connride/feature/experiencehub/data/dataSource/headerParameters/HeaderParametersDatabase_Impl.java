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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import x0.f_2;

import y0.g_2;
import y0.h_2;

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
    final g_2 _db = super.getOpenHelper().U();
    try {
      super.beginTransaction();
      // The delete runs in a transaction, so it is either applied completely or rolled back.
      _db.i0("DELETE FROM `HeaderParameter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.V0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.a1()) {
        _db.i0("VACUUM");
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
  protected h_2 createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version; changing the schema needs a new version
    // and a migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(g_2 _db) {
        _db.i0("CREATE TABLE IF NOT EXISTS `HeaderParameter` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.i0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row 42 stores the identity hash, which must equal the first hash passed to
        // RoomOpenHelper below; it is compared on open to detect a schema that differs.
        _db.i0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd436b254bde545b7aa3b1363fccde219')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.i0("DROP TABLE IF EXISTS `HeaderParameter`");
        // mCallbacks is null when no database callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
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
      public void onPreMigrate(g_2 _db) {
        x0.b_2.b(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        // The expected table description mirrors the CREATE TABLE statement: three non-null
        // columns with id as the primary key, no foreign keys and no indices.
        final HashMap<String, f_2.a_2> _columnsHeaderParameter = new HashMap<String, f_2.a_2>(3);
        _columnsHeaderParameter.put("key", new f_2.a_2("key", "TEXT", true, 0, null, 1));
        _columnsHeaderParameter.put("value", new f_2.a_2("value", "TEXT", true, 0, null, 1));
        _columnsHeaderParameter.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<f_2.c_2> _foreignKeysHeaderParameter = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesHeaderParameter = new HashSet<f_2.e_2>(0);
        final f_2 _infoHeaderParameter = new f_2("HeaderParameter", _columnsHeaderParameter, _foreignKeysHeaderParameter, _indicesHeaderParameter);
        final f_2 _existingHeaderParameter = f_2.a(_db, "HeaderParameter");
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
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.context)
        .d(config.name)
        .c(_openCallback)
        .b();
    // The concrete open helper comes from the factory in the configuration, with this callback
    // attached.
    return config.sqliteOpenHelperFactory.a(_sqliteConfig);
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
