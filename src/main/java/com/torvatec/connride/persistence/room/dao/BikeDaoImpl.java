/*
 * Stores, changes and reads rows of the SQLite table Bike through Room, as the concrete side of
 * BikeDao. The constructor ties one insertion adapter, one deletion adapter, one update adapter
 * and a set of shared SQL statements to the given RoomDatabase; each write method acquires one of
 * them, binds its arguments by position, runs it inside a transaction and releases it again. The
 * Bike-returning reads acquire a pooled RoomSQLiteQuery, map each cursor row column by column into
 * a new Bike using one fixed 28-argument constructor order, and release the query when done. The
 * LiveData and Flow methods hand that same mapping to Room, which reruns it whenever the Bike
 * table changes. One DateConverter field is the only bridge between Date values and the numeric
 * timestamp columns, in both directions.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.persistence.room.converter.DateConverter;
import com.torvatec.connride.persistence.room.entity.Bike;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Every field is final and assigned once in the constructor, so an instance keeps no per-call data
 * in fields. Per-call values live in local statements and cursors that each method acquires and
 * gives back in a finally block. The adapter and statement objects cache one compiled statement
 * each, and that cache only works while every acquire is paired with a release.
 */
public final class BikeDaoImpl extends BikeDao {
  /**
   * The database that every adapter, statement and query in this class is bound to. Methods use it
   * for the main-thread check, for transactions and for running queries, and the observers use its
   * invalidation tracker to learn when the Bike table has changed.
   */
  private final RoomDatabase __db;
  /**
   * Holds the full-row INSERT used only by insertBike. Its bind method fixes the order of all 28
   * columns, and that order has to stay in step with the column list in its SQL text.
   */
  private final EntityInsertionAdapter<Bike> __insertionAdapterOfBike;
  /**
   * Holds the DELETE keyed on id alone, so deleteBike looks only at getId of the Bike it is given
   * and ignores every other field.
   */
  private final EntityDeletionOrUpdateAdapter<Bike> __deletionAdapterOfBike;
  /**
   * Holds the full-row UPDATE used only by updateBike. It writes all 28 columns of the row whose
   * id matches, so any field left null in the passed Bike becomes NULL in the table.
   */
  private final EntityDeletionOrUpdateAdapter<Bike> __updateAdapterOfBike;
  /**
   * Each SharedSQLiteStatement field keeps one fixed SQL text and lends out a compiled statement
   * through acquire. Only one caller at a time gets the cached statement; a caller that arrives
   * while it is lent out gets a freshly compiled one. Release must follow every acquire, otherwise
   * the cached statement stays taken and each later call pays for a new compile.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBikes;
  /**
   * Deletes by unique_id, not by id; deleteBikeByVin is the method that uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBike;
  /**
   * Writes eight nullable readings in one statement for updateBikeSettings. Unlike most of the
   * other single-row updates, its SQL leaves is_synced untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBikeSettings;
  /**
   * Writes the identity and display fields of one row and forces is_synced to 0 in the same
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBikeDetails;
  private final SharedSQLiteStatement __preparedStmtOfUpdateBikeName;
  private final SharedSQLiteStatement __preparedStmtOfUpdateBikeColor;
  /**
   * Overwrites the two running totals with the values the caller passes. The SQL adds nothing to
   * the stored numbers, so any summing has to be done before the call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCounters;
  /**
   * Replaces both coordinates of one row. It does not touch is_synced.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocation;
  /**
   * Sets both timestamps of one row together and clears is_synced. updateCreated is the method
   * that feeds it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastConnected;
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastUsed;
  /**
   * Has no WHERE clause, so it changes every row in the table at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearBikes;
  /**
   * One converter instance shared by all binds and reads in this class. Every Date field passes
   * through toTimestamp on the way into the table and through toDate on the way out.
   */
  private final DateConverter __converter = new DateConverter();

  /**
   * Builds the adapters and statements but runs no SQL. A statement's text is compiled on its
   * first acquire, so an SQL error in one of them shows up on the first call that uses it, not
   * here.
   */
  public BikeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBike = new EntityInsertionAdapter<Bike>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the row id itself; any other id
        // is stored exactly as given. For example, a Bike with id 0 added to a table whose largest
        // id is 4 normally gets 5, and insertAndReturnId hands that number back. OR ABORT means a
        // constraint conflict stops this one statement and throws, which also skips
        // setTransactionSuccessful in insertBike.
        return "INSERT OR ABORT INTO `Bike` (`id`,`identifier`,`vin`,`vin_hash`,`short_vin_hash`,`abs_type`,`last_connected_time`,`last_activated_time`,`name`,`vehicle_type`,`type_key`,`last_connected_latitude`,`last_connected_longitude`,`next_service_due_date`,`next_service_remaining_distance`,`fuel_level`,`remaining_range`,`tire_pressure_front`,`tire_pressure_rear`,`total_connected_distance`,`total_connected_duration`,`total_mileage`,`trip1`,`color`,`unique_id`,`cloud_version`,`is_synced`,`app_mode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bike value) {
        // Binds the raw id; whether it is kept or replaced by a new row id is decided by the
        // nullif in the SQL, not by this bind.
        stmt.bindLong(1, value.getId());
        // All 28 positions are bound on every call, null ones explicitly with bindNull. The
        // compiled statement is reused between calls, so this is what stops a value left over from
        // the previous Bike from reaching the new row.
        if (value.getIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          // The identifier is stored as a blob, and getBikeByImage and getBikeByHash later compare
          // it byte for byte.
          stmt.bindBlob(2, value.getIdentifier());
        }
        if (value.getVin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVin());
        }
        if (value.getVinHash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getVinHash());
        }
        if (value.getShortVinHash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getShortVinHash());
        }
        if (value.getAbsType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAbsType());
        }
        final Long _tmp;
        // The Date becomes a Long through the converter. A null result leaves the column NULL; any
        // other result is stored as an integer, which is what the ORDER BY on last_activated_time
        // in the reads sorts on.
        _tmp = __converter.toTimestamp(value.getLastConnectedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __converter.toTimestamp(value.getLastActivatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        // vehicle_type has no null branch here, and the reads take it back with getInt without an
        // isNull check, so this column is always written and always read as a number.
        stmt.bindLong(10, value.getVehicleType());
        if (value.getTypeKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTypeKey());
        }
        if (value.getLastConnectedLatitude() == null) {
          stmt.bindNull(12);
        } else {
          // Coordinates are written as REAL through bindDouble and read back with getDouble, so
          // the stored value keeps the full double.
          stmt.bindDouble(12, value.getLastConnectedLatitude());
        }
        if (value.getLastConnectedLongitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLastConnectedLongitude());
        }
        final Long _tmp_2;
        // The next service date goes through the same converter as the two other timestamps, so
        // all three Date columns share one numeric encoding.
        _tmp_2 = __converter.toTimestamp(value.getNextServiceDueDate());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_2);
        }
        if (value.getNextServiceRemainingDistance() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getNextServiceRemainingDistance());
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getFuelLevel());
        }
        if (value.getRemainingRange() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getRemainingRange());
        }
        if (value.getTirePressureFront() == null) {
          stmt.bindNull(18);
        } else {
          // The tire pressures are widened to double for REAL storage. The reads narrow them back
          // with getFloat, so a Float value comes back unchanged.
          stmt.bindDouble(18, value.getTirePressureFront());
        }
        if (value.getTirePressureRear() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getTirePressureRear());
        }
        // The two connected totals have no null branch. They are always written here, and
        // updateCounters is the only other statement in this class that writes them.
        stmt.bindLong(20, value.getTotalConnectedDistance());
        stmt.bindLong(21, value.getTotalConnectedDuration());
        if (value.getTotalMileage() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getTotalMileage());
        }
        if (value.getTrip1() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getTrip1());
        }
        if (value.getColor() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getColor());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getUniqueId());
        }
        if (value.getCloudVersion() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getCloudVersion());
        }
        final int _tmp_3;
        // The boolean is stored as 1 or 0. getBikesByFlag queries with the same 1 or 0, while the
        // reads treat any nonzero value as true.
        _tmp_3 = value.isSynced() ? 1 : 0;
        stmt.bindLong(27, _tmp_3);
        // app_mode is the last of the 28 placeholders. Adding a column means extending the SQL
        // list, this bind, the update adapter and every read in the same position.
        stmt.bindLong(28, value.getAppMode());
      }
    };
    this.__deletionAdapterOfBike = new EntityDeletionOrUpdateAdapter<Bike>(__db) {
      @Override
      public String createQuery() {
        // Keyed on id alone. The adapter's handle call returns how many rows were removed, which
        // is 0 or 1 as long as ids are unique.
        return "DELETE FROM `Bike` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bike value) {
        // Only the id is bound. A Bike whose id was never stored, for example one that still has
        // id 0, deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBike = new EntityDeletionOrUpdateAdapter<Bike>(__db) {
      @Override
      public String createQuery() {
        // Position 1 sets id to itself and position 29 finds the row, so the id field can't be
        // changed through this statement. OR ABORT makes a constraint conflict throw, and the
        // surrounding transaction in updateBike then rolls back.
        return "UPDATE OR ABORT `Bike` SET `id` = ?,`identifier` = ?,`vin` = ?,`vin_hash` = ?,`short_vin_hash` = ?,`abs_type` = ?,`last_connected_time` = ?,`last_activated_time` = ?,`name` = ?,`vehicle_type` = ?,`type_key` = ?,`last_connected_latitude` = ?,`last_connected_longitude` = ?,`next_service_due_date` = ?,`next_service_remaining_distance` = ?,`fuel_level` = ?,`remaining_range` = ?,`tire_pressure_front` = ?,`tire_pressure_rear` = ?,`total_connected_distance` = ?,`total_connected_duration` = ?,`total_mileage` = ?,`trip1` = ?,`color` = ?,`unique_id` = ?,`cloud_version` = ?,`is_synced` = ?,`app_mode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bike value) {
        // Positions 1 to 28 repeat the insert's binding order field for field. Keeping the two
        // bind methods in step is what lets a Bike written by one be fully rewritten by the other.
        stmt.bindLong(1, value.getId());
        if (value.getIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getIdentifier());
        }
        if (value.getVin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVin());
        }
        if (value.getVinHash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getVinHash());
        }
        if (value.getShortVinHash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getShortVinHash());
        }
        if (value.getAbsType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAbsType());
        }
        final Long _tmp;
        // The converter runs here just as in the insert, so an update writes the same timestamp
        // encoding that the insert writes.
        _tmp = __converter.toTimestamp(value.getLastConnectedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __converter.toTimestamp(value.getLastActivatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        stmt.bindLong(10, value.getVehicleType());
        if (value.getTypeKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTypeKey());
        }
        if (value.getLastConnectedLatitude() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLastConnectedLatitude());
        }
        if (value.getLastConnectedLongitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLastConnectedLongitude());
        }
        final Long _tmp_2;
        _tmp_2 = __converter.toTimestamp(value.getNextServiceDueDate());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_2);
        }
        if (value.getNextServiceRemainingDistance() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getNextServiceRemainingDistance());
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getFuelLevel());
        }
        if (value.getRemainingRange() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getRemainingRange());
        }
        if (value.getTirePressureFront() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getTirePressureFront());
        }
        if (value.getTirePressureRear() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getTirePressureRear());
        }
        stmt.bindLong(20, value.getTotalConnectedDistance());
        stmt.bindLong(21, value.getTotalConnectedDuration());
        if (value.getTotalMileage() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getTotalMileage());
        }
        if (value.getTrip1() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getTrip1());
        }
        if (value.getColor() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getColor());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getUniqueId());
        }
        if (value.getCloudVersion() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getCloudVersion());
        }
        final int _tmp_3;
        // The same 1 or 0 encoding as the insert. An update from an in-memory Bike writes back its
        // own isSynced, unlike the single-column updates, which force 0.
        _tmp_3 = value.isSynced() ? 1 : 0;
        stmt.bindLong(27, _tmp_3);
        stmt.bindLong(28, value.getAppMode());
        // Position 29 feeds WHERE id = ? and repeats position 1. A Bike whose id has no row
        // updates nothing and raises no error.
        stmt.bindLong(29, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllBikes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes. clearBikes is the statement that keeps the rows and
        // resets only their sync fields.
        final String _query = "DELETE FROM Bike";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBike = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on unique_id. A NULL argument matches no row, because = NULL is never true in
        // SQL.
        final String _query = "DELETE FROM Bike WHERE unique_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBikeSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every placeholder is written on each call, so a null passed for any of the eight values
        // stores NULL rather than keeping the old value.
        final String _query = "UPDATE Bike SET  total_mileage = ?, trip1 = ?, fuel_level = ?, remaining_range = ?, tire_pressure_front= ?, tire_pressure_rear= ?, next_service_due_date = ?, next_service_remaining_distance = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBikeDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // is_synced = 0 is fixed in the SQL text, so every call marks the row unsynced, whatever
        // the caller passes.
        final String _query = "UPDATE Bike SET  name = ?, color = ?, vehicle_type = ?, type_key = ?, vin= ?, vin_hash= ?, short_vin_hash = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBikeName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only name; like the color statement below, it clears is_synced in the same step.
        final String _query = "UPDATE Bike SET name = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBikeColor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only color and clears is_synced. updateBikeNickname is the method that uses it.
        final String _query = "UPDATE Bike SET color = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCounters = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The stored totals are replaced, not incremented; the caller owns the arithmetic.
        final String _query = "UPDATE Bike SET  total_connected_distance = ?, total_connected_duration = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The coordinates take their own placeholders, so one of them can be set to NULL while the
        // other gets a value.
        final String _query = "UPDATE Bike SET  last_connected_latitude = ?, last_connected_longitude = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastConnected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each timestamp has its own placeholder, though updateCreated binds the same value to
        // both.
        final String _query = "UPDATE Bike SET  last_connected_time = ?, last_activated_time = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastUsed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only last_activated_time, the column that the ordered reads sort on, and clears
        // is_synced.
        final String _query = "UPDATE Bike SET  last_activated_time = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    // These statements are created but never kept or used
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Bike SET type_key = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Bike SET vin = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Bike SET vin_hash = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Bike SET short_vin_hash = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearBikes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets the sync state of every row. Afterwards each row has is_synced 0 and no unique_id
        // or cloud_version, while every other column keeps its value.
        final String _query = "UPDATE Bike SET is_synced = 0, unique_id = null, cloud_version = null";
        return _query;
      }
    };
  }

  /**
   * Returns no converter classes. The DateConverter is created directly in a field of this class,
   * so the database has none to supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateLocation(long id, Double latitude, Double longitude) {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries. It runs before any binding or SQL work.
    __db.assertNotMainThread();
    // The acquired statement may be the cached one or a fresh one; either way the finally block
    // below hands it back through release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocation.acquire();
    int _argIndex = 1;
    // A null latitude stores NULL. The read side keeps that NULL as a null Double instead of 0.0.
    if (latitude == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, latitude);
    }
    _argIndex = 2;
    if (longitude == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, longitude);
    }
    _argIndex = 3;
    // The id goes into the third placeholder, the WHERE id = ?. An id with no row updates nothing
    // and raises no error.
    _stmt.bindLong(_argIndex, id);
    // The single UPDATE runs in its own transaction. If executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction and release both sit in finally, so the shared statement is handed back
      // even when the update fails. Without the release, the cached statement would stay taken and
      // every later location update would compile a new one.
      __db.endTransaction();
      __preparedStmtOfUpdateLocation.release(_stmt);
    }
  }

  @Override
  public void updateBikeName(long bikeId, String name) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBikeName.acquire();
    int _argIndex = 1;
    // A null name stores NULL, and the SQL still clears is_synced.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // The bike id fills the WHERE placeholder after the name, matching the order of the ? marks in
    // the SQL text.
    _stmt.bindLong(_argIndex, bikeId);
    __db.beginTransaction();
    try {
      // The number of changed rows returned here is dropped, so callers can't tell whether the
      // bike existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBikeName.release(_stmt);
    }
  }

  @Override
  public void updateCounters(long id, long totalConnectedDistance, long totalConnectedDuration) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCounters.acquire();
    int _argIndex = 1;
    // Example: a stored total of 1000 and a call with 1200 leaves 1200 in the column, not 2200.
    // Both arguments are primitives, so neither column can be set to NULL here.
    _stmt.bindLong(_argIndex, totalConnectedDistance);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, totalConnectedDuration);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCounters.release(_stmt);
    }
  }

  /**
   * Writes eight readings of one row in a single statement. Every value is written, so a null
   * passed for, say, trip1 erases the stored trip1 instead of keeping it; callers that want to
   * keep a value have to pass it back in.
   */
  @Override
  public void updateBikeSettings(long id, Long totalMileage, Long trip1, Integer fuelLevel,
      Long remainingRange, Float tirePressureFront, Float tirePressureRear, Date nextServiceDueDate,
      Long nextServiceRemainingDistance) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBikeSettings.acquire();
    int _argIndex = 1;
    if (totalMileage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, totalMileage);
    }
    _argIndex = 2;
    if (trip1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, trip1);
    }
    _argIndex = 3;
    if (fuelLevel == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // fuelLevel is an Integer widened to long for bindLong. A null stores NULL.
      _stmt.bindLong(_argIndex, fuelLevel);
    }
    _argIndex = 4;
    if (remainingRange == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, remainingRange);
    }
    _argIndex = 5;
    if (tirePressureFront == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Float pressures are widened to double for REAL storage; getFloat in the reads narrows them
      // back.
      _stmt.bindDouble(_argIndex, tirePressureFront);
    }
    _argIndex = 6;
    if (tirePressureRear == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, tirePressureRear);
    }
    _argIndex = 7;
    final Long _tmp;
    // The due date goes through the converter; a null result leaves next_service_due_date NULL.
    _tmp = __converter.toTimestamp(nextServiceDueDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 8;
    if (nextServiceRemainingDistance == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, nextServiceRemainingDistance);
    }
    _argIndex = 9;
    // The ninth placeholder is the WHERE id. The is_synced flag is not part of this statement.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBikeSettings.release(_stmt);
    }
  }

  /**
   * Rewrites seven identity and display fields of one row in one statement, and the SQL also sets
   * is_synced to 0.
   */
  @Override
  public void updateBikeDetails(long id, String name, String color, int vehicleType, String typeKey,
      String vin, byte[] vinHashBytes, byte[] shortVinHash) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBikeDetails.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (color == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, color);
    }
    _argIndex = 3;
    // vehicleType is a primitive int, so it is always written and can't be set to NULL here.
    _stmt.bindLong(_argIndex, vehicleType);
    _argIndex = 4;
    if (typeKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, typeKey);
    }
    _argIndex = 5;
    if (vin == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vin);
    }
    _argIndex = 6;
    // The hash arrays are stored as blobs. A null stores NULL, and getBikeByHash can't match a
    // NULL column, so that bike can then only be found by the other hash or by identifier.
    if (vinHashBytes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindBlob(_argIndex, vinHashBytes);
    }
    _argIndex = 7;
    if (shortVinHash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindBlob(_argIndex, shortVinHash);
    }
    _argIndex = 8;
    // The id takes the eighth placeholder, the WHERE clause. An id with no row leaves the table
    // unchanged.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBikeDetails.release(_stmt);
    }
  }

  @Override
  protected long insertBike(Bike bike) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The adapter acquires its own statement, binds all 28 positions, runs the insert and
      // releases the statement, inside the transaction begun just above.
      long _result = __insertionAdapterOfBike.insertAndReturnId(bike);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This writes every column of the given Bike over the row with the same id and returns the count
   * of changed rows: 0 for an absent row.
   */
  @Override
  public int updateBike(Bike bike) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle binds the Bike through the update adapter and runs the UPDATE once; its count is
      // returned only after the transaction is marked successful.
      final int _total = __updateAdapterOfBike.handle(bike);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This removes the row with bike.getId(), if there is one.
   */
  @Override
  public void deleteBike(Bike bike) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The count of deleted rows from handle is discarded, so callers can't tell whether a row
      // was there.
      __deletionAdapterOfBike.handle(bike);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBikes() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBikes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBikes.release(_stmt);
    }
  }

  @Override
  public void deleteBikeByVin(String uniqueId) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBike.acquire();
    int _argIndex = 1;
    // A null argument binds NULL, which matches no row, so the call deletes nothing.
    if (uniqueId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uniqueId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBike.release(_stmt);
    }
  }

  @Override
  public void updateBikeNickname(long bikeId, String color) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBikeColor.acquire();
    int _argIndex = 1;
    if (color == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, color);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bikeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBikeColor.release(_stmt);
    }
  }

  @Override
  public void updateCreated(long bikeId, Date connectedDate) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastConnected.acquire();
    int _argIndex = 1;
    final Long _tmp;
    // A null result from the converter stores NULL. In a descending order NULLs come last in
    // SQLite, so that bike then drops to the end of the ordered lists.
    _tmp = __converter.toTimestamp(connectedDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __converter.toTimestamp(connectedDate);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, bikeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastConnected.release(_stmt);
    }
  }

  @Override
  public void updateLastUsed(long bikeId, Date lastActivationDate) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastUsed.acquire();
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __converter.toTimestamp(lastActivationDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The bike id binds to the second placeholder. A missing id leaves the table unchanged, and
    // any observers rerun only if the table is marked as changed.
    _stmt.bindLong(_argIndex, bikeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastUsed.release(_stmt);
    }
  }

  @Override
  public void clearBikes() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBikes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearBikes.release(_stmt);
    }
  }

  @Override
  public Bike getBikeById(long bikeId) {
    final String _sql = "SELECT * FROM Bike WHERE id = ? LIMIT 1";
    // Takes a query object from Room's pool sized for one argument; the finally block below
    // returns it with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    // Unlike the write methods, the thread check here comes after binding, but still before any
    // SQL runs.
    __db.assertNotMainThread();
    // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
    // signal, so the cursor reads straight from the database until closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * gives no fixed column order, so each index is looked up by name. A column missing
      // from the table makes this throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
      final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
      final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
      final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
      final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
      final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
      final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
      final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
      final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
      final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
      final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
      final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
      final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
      final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
      final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
      final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
      final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
      final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
      final Bike _result;
      // moveToFirst is false for an empty result, and the method then returns null instead of a
      // Bike.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        // id is read with no isNull check, like the other columns that the insert binds with no
        // null branch.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final byte[] _tmpIdentifier;
        // Each nullable column is tested with isNull before its getter, so a NULL stays null in
        // the Bike instead of turning into 0 or an empty array.
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final String _tmpVin;
        if (_cursor.isNull(_cursorIndexOfVin)) {
          _tmpVin = null;
        } else {
          _tmpVin = _cursor.getString(_cursorIndexOfVin);
        }
        final byte[] _tmpVinHashBytes;
        if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
          _tmpVinHashBytes = null;
        } else {
          _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
        }
        final byte[] _tmpShortVinHash;
        if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
          _tmpShortVinHash = null;
        } else {
          _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
        }
        final Integer _tmpAbsType;
        if (_cursor.isNull(_cursorIndexOfAbsType)) {
          _tmpAbsType = null;
        } else {
          _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
        }
        final Date _tmpLastConnectedDate;
        // The converter turns the stored Long back into a Date; a NULL column passes null to it.
        _tmpLastConnectedDate = __converter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
        }
        final Date _tmpLastActivatedDate;
        _tmpLastActivatedDate = __converter.toDate(_tmp_1);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final String _tmpTypeKey;
        if (_cursor.isNull(_cursorIndexOfTypeKey)) {
          _tmpTypeKey = null;
        } else {
          _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
        }
        final Double _tmpLastConnectedLatitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
          _tmpLastConnectedLatitude = null;
        } else {
          _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
        }
        final Double _tmpLastConnectedLongitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
          _tmpLastConnectedLongitude = null;
        } else {
          _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
        }
        final Date _tmpNextServiceDue;
        _tmpNextServiceDue = __converter.toDate(_tmp_2);
        final Long _tmpNextServiceRemainingDistance;
        if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
          _tmpNextServiceRemainingDistance = null;
        } else {
          _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
        }
        final Integer _tmpFuelLevel;
        if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
          _tmpFuelLevel = null;
        } else {
          _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
        }
        final Long _tmpRemainingRange;
        if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
          _tmpRemainingRange = null;
        } else {
          _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
        }
        final Float _tmpTirePressureFront;
        if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
          _tmpTirePressureFront = null;
        } else {
          _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
        }
        final Float _tmpTirePressureRear;
        if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
          _tmpTirePressureRear = null;
        } else {
          _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
        }
        final long _tmpTotalConnectedDistance;
        _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
        final long _tmpTotalConnectedDuration;
        _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTrip1;
        if (_cursor.isNull(_cursorIndexOfTrip1)) {
          _tmpTrip1 = null;
        } else {
          _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        // Any nonzero value in is_synced reads as true, so only 0 means unsynced.
        _tmpIsSynced = _tmp_3 != 0;
        // The 28 arguments follow the column order of the insert. Reordering either side without
        // the other would silently put values into the wrong fields.
        _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, for example
      // on a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Bike getBikeByImage(byte[] identifier) {
    final String _sql = "SELECT * FROM Bike WHERE identifier = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The bytes are compared as a blob, byte for byte, with no trimming or case rules.
      _statement.bindBlob(_argIndex, identifier);
    }
    __db.assertNotMainThread();
    // The query reads only one row because of LIMIT 1. If several rows hold the same identifier,
    // the query does not fix which one comes back.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
      final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
      final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
      final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
      final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
      final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
      final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
      final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
      final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
      final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
      final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
      final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
      final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
      final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
      final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
      final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
      final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
      final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
      final Bike _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final String _tmpVin;
        if (_cursor.isNull(_cursorIndexOfVin)) {
          _tmpVin = null;
        } else {
          _tmpVin = _cursor.getString(_cursorIndexOfVin);
        }
        final byte[] _tmpVinHashBytes;
        if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
          _tmpVinHashBytes = null;
        } else {
          _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
        }
        final byte[] _tmpShortVinHash;
        if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
          _tmpShortVinHash = null;
        } else {
          _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
        }
        // abs_type maps to Integer, so a NULL column keeps its meaning as absent instead of
        // becoming 0.
        final Integer _tmpAbsType;
        if (_cursor.isNull(_cursorIndexOfAbsType)) {
          _tmpAbsType = null;
        } else {
          _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
        }
        final Date _tmpLastConnectedDate;
        _tmpLastConnectedDate = __converter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
        }
        final Date _tmpLastActivatedDate;
        _tmpLastActivatedDate = __converter.toDate(_tmp_1);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final String _tmpTypeKey;
        if (_cursor.isNull(_cursorIndexOfTypeKey)) {
          _tmpTypeKey = null;
        } else {
          _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
        }
        final Double _tmpLastConnectedLatitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
          _tmpLastConnectedLatitude = null;
        } else {
          _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
        }
        final Double _tmpLastConnectedLongitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
          _tmpLastConnectedLongitude = null;
        } else {
          _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
        }
        final Date _tmpNextServiceDue;
        _tmpNextServiceDue = __converter.toDate(_tmp_2);
        final Long _tmpNextServiceRemainingDistance;
        if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
          _tmpNextServiceRemainingDistance = null;
        } else {
          _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
        }
        // fuel_level, like the other readings, comes back as a boxed number that can be null.
        final Integer _tmpFuelLevel;
        if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
          _tmpFuelLevel = null;
        } else {
          _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
        }
        final Long _tmpRemainingRange;
        if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
          _tmpRemainingRange = null;
        } else {
          _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
        }
        final Float _tmpTirePressureFront;
        if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
          _tmpTirePressureFront = null;
        } else {
          _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
        }
        final Float _tmpTirePressureRear;
        if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
          _tmpTirePressureRear = null;
        } else {
          _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
        }
        final long _tmpTotalConnectedDistance;
        _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
        final long _tmpTotalConnectedDuration;
        _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTrip1;
        if (_cursor.isNull(_cursorIndexOfTrip1)) {
          _tmpTrip1 = null;
        } else {
          _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        // Built with the same 28-argument order as in getBikeById, so changes to the column set
        // have to be made in both places.
        _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Bike getActiveBike() {
    // SQLite sorts NULL below every value, so in this descending order a bike with no activation
    // time is picked only when no bike has one. Ties between equal times are not ordered by the
    // query.
    final String _sql = "SELECT * FROM Bike ORDER BY last_activated_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    // The transaction begins after the thread check and wraps both the query and the mapping; it
    // ends in the outer finally.
    __db.beginTransaction();
    try {
      // The cursor is opened inside the transaction and closed in the inner finally, before
      // endTransaction in the outer one runs.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
        final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
        final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
        final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
        final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
        final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
        final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
        final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
        final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
        final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
        final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
        final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
        final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
        final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
        final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
        final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
        final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
        final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
        final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
        final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
        final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
        final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
        final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
        final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
        final Bike _result;
        if(_cursor.moveToFirst()) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final byte[] _tmpIdentifier;
          if (_cursor.isNull(_cursorIndexOfIdentifier)) {
            _tmpIdentifier = null;
          } else {
            _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
          }
          final String _tmpVin;
          if (_cursor.isNull(_cursorIndexOfVin)) {
            _tmpVin = null;
          } else {
            _tmpVin = _cursor.getString(_cursorIndexOfVin);
          }
          final byte[] _tmpVinHashBytes;
          if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
            _tmpVinHashBytes = null;
          } else {
            _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
          }
          final byte[] _tmpShortVinHash;
          if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
            _tmpShortVinHash = null;
          } else {
            _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
          }
          final Integer _tmpAbsType;
          if (_cursor.isNull(_cursorIndexOfAbsType)) {
            _tmpAbsType = null;
          } else {
            _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
          }
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
          }
          final Date _tmpLastConnectedDate;
          _tmpLastConnectedDate = __converter.toDate(_tmp);
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
          }
          final Date _tmpLastActivatedDate;
          _tmpLastActivatedDate = __converter.toDate(_tmp_1);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final int _tmpVehicleType;
          _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
          final String _tmpTypeKey;
          if (_cursor.isNull(_cursorIndexOfTypeKey)) {
            _tmpTypeKey = null;
          } else {
            _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
          }
          final Double _tmpLastConnectedLatitude;
          if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
            _tmpLastConnectedLatitude = null;
          } else {
            _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
          }
          final Double _tmpLastConnectedLongitude;
          if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
            _tmpLastConnectedLongitude = null;
          } else {
            _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
          }
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
          }
          final Date _tmpNextServiceDue;
          _tmpNextServiceDue = __converter.toDate(_tmp_2);
          final Long _tmpNextServiceRemainingDistance;
          if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
            _tmpNextServiceRemainingDistance = null;
          } else {
            _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
          }
          final Integer _tmpFuelLevel;
          if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
            _tmpFuelLevel = null;
          } else {
            _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
          }
          final Long _tmpRemainingRange;
          if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
            _tmpRemainingRange = null;
          } else {
            _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
          }
          final Float _tmpTirePressureFront;
          if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
            _tmpTirePressureFront = null;
          } else {
            _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
          }
          final Float _tmpTirePressureRear;
          if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
            _tmpTirePressureRear = null;
          } else {
            _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
          }
          final long _tmpTotalConnectedDistance;
          _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
          final long _tmpTotalConnectedDuration;
          _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
          final Long _tmpTotalMileage;
          if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
            _tmpTotalMileage = null;
          } else {
            _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
          }
          final Long _tmpTrip1;
          if (_cursor.isNull(_cursorIndexOfTrip1)) {
            _tmpTrip1 = null;
          } else {
            _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpUniqueId;
          if (_cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpUniqueId = null;
          } else {
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          }
          final Integer _tmpCloudVersion;
          if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
            _tmpCloudVersion = null;
          } else {
            _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
          }
          final boolean _tmpIsSynced;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
          _tmpIsSynced = _tmp_3 != 0;
          _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
        } else {
          _result = null;
        }
        // Marks the transaction successful only once the row is fully mapped; an exception during
        // mapping skips this line, and endTransaction then ends it without success.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Bike> getAllBikes() {
    final String _sql = "SELECT * FROM Bike ORDER BY last_activated_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
      final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
      final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
      final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
      final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
      final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
      final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
      final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
      final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
      final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
      final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
      final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
      final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
      final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
      final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
      final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
      final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
      final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
      // The list is sized from the cursor's row count up front, so adding the rows doesn't have to
      // grow it.
      final List<Bike> _result = new ArrayList<Bike>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and never
      // enters the loop for an empty result.
      while(_cursor.moveToNext()) {
        final Bike _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final String _tmpVin;
        if (_cursor.isNull(_cursorIndexOfVin)) {
          _tmpVin = null;
        } else {
          _tmpVin = _cursor.getString(_cursorIndexOfVin);
        }
        final byte[] _tmpVinHashBytes;
        if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
          _tmpVinHashBytes = null;
        } else {
          _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
        }
        final byte[] _tmpShortVinHash;
        if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
          _tmpShortVinHash = null;
        } else {
          _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
        }
        final Integer _tmpAbsType;
        if (_cursor.isNull(_cursorIndexOfAbsType)) {
          _tmpAbsType = null;
        } else {
          _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
        }
        final Date _tmpLastConnectedDate;
        _tmpLastConnectedDate = __converter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
        }
        final Date _tmpLastActivatedDate;
        _tmpLastActivatedDate = __converter.toDate(_tmp_1);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final String _tmpTypeKey;
        if (_cursor.isNull(_cursorIndexOfTypeKey)) {
          _tmpTypeKey = null;
        } else {
          _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
        }
        final Double _tmpLastConnectedLatitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
          _tmpLastConnectedLatitude = null;
        } else {
          _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
        }
        final Double _tmpLastConnectedLongitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
          _tmpLastConnectedLongitude = null;
        } else {
          _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
        }
        final Date _tmpNextServiceDue;
        _tmpNextServiceDue = __converter.toDate(_tmp_2);
        final Long _tmpNextServiceRemainingDistance;
        if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
          _tmpNextServiceRemainingDistance = null;
        } else {
          _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
        }
        final Integer _tmpFuelLevel;
        if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
          _tmpFuelLevel = null;
        } else {
          _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
        }
        final Long _tmpRemainingRange;
        if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
          _tmpRemainingRange = null;
        } else {
          _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
        }
        final Float _tmpTirePressureFront;
        if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
          _tmpTirePressureFront = null;
        } else {
          _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
        }
        final Float _tmpTirePressureRear;
        if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
          _tmpTirePressureRear = null;
        } else {
          _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
        }
        final long _tmpTotalConnectedDistance;
        _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
        final long _tmpTotalConnectedDuration;
        _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTrip1;
        if (_cursor.isNull(_cursorIndexOfTrip1)) {
          _tmpTrip1 = null;
        } else {
          _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _item = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
        // Each row becomes a new Bike added in cursor order, which keeps the descending activation
        // order of the SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Bike getBikeByHash(byte[] hash) {
    final String _sql = "SELECT * FROM Bike WHERE identifier = ? OR vin_hash = ? OR short_vin_hash = ? LIMIT 1";
    // Three placeholders, one per column, all filled with the same bytes below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The same null check repeats for each placeholder. A null hash binds NULL three times, and
    // since = NULL is never true no row can match.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, hash);
    }
    _argIndex = 2;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, hash);
    }
    _argIndex = 3;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, hash);
    }
    __db.assertNotMainThread();
    // LIMIT 1 with no ORDER BY, so if one row matches on identifier and another on vin_hash, the
    // query does not fix which one is returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
      final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
      final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
      final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
      final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
      final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
      final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
      final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
      final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
      final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
      final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
      final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
      final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
      final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
      final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
      final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
      final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
      final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
      final Bike _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final String _tmpVin;
        if (_cursor.isNull(_cursorIndexOfVin)) {
          _tmpVin = null;
        } else {
          _tmpVin = _cursor.getString(_cursorIndexOfVin);
        }
        final byte[] _tmpVinHashBytes;
        if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
          _tmpVinHashBytes = null;
        } else {
          _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
        }
        final byte[] _tmpShortVinHash;
        if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
          _tmpShortVinHash = null;
        } else {
          _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
        }
        final Integer _tmpAbsType;
        if (_cursor.isNull(_cursorIndexOfAbsType)) {
          _tmpAbsType = null;
        } else {
          _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
        }
        final Date _tmpLastConnectedDate;
        _tmpLastConnectedDate = __converter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
        }
        final Date _tmpLastActivatedDate;
        _tmpLastActivatedDate = __converter.toDate(_tmp_1);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final String _tmpTypeKey;
        if (_cursor.isNull(_cursorIndexOfTypeKey)) {
          _tmpTypeKey = null;
        } else {
          _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
        }
        final Double _tmpLastConnectedLatitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
          _tmpLastConnectedLatitude = null;
        } else {
          _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
        }
        final Double _tmpLastConnectedLongitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
          _tmpLastConnectedLongitude = null;
        } else {
          _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
        }
        final Date _tmpNextServiceDue;
        _tmpNextServiceDue = __converter.toDate(_tmp_2);
        final Long _tmpNextServiceRemainingDistance;
        if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
          _tmpNextServiceRemainingDistance = null;
        } else {
          _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
        }
        final Integer _tmpFuelLevel;
        if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
          _tmpFuelLevel = null;
        } else {
          _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
        }
        final Long _tmpRemainingRange;
        if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
          _tmpRemainingRange = null;
        } else {
          _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
        }
        final Float _tmpTirePressureFront;
        if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
          _tmpTirePressureFront = null;
        } else {
          _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
        }
        final Float _tmpTirePressureRear;
        if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
          _tmpTirePressureRear = null;
        } else {
          _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
        }
        final long _tmpTotalConnectedDistance;
        _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
        final long _tmpTotalConnectedDuration;
        _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTrip1;
        if (_cursor.isNull(_cursorIndexOfTrip1)) {
          _tmpTrip1 = null;
        } else {
          _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        // The match reveals nothing about which of the three columns was equal; callers that care
        // have to compare the returned fields themselves.
        _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bike> getBikesByFlag(boolean flag) {
    final String _sql = "SELECT * FROM Bike WHERE is_synced = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // true becomes 1 and false becomes 0, the same encoding the insert and update adapters write.
    _tmp = flag ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
      final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
      final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
      final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
      final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
      final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
      final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
      final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
      final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
      final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
      final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
      final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
      final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
      final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
      final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
      final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
      final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
      final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
      // An empty match gives an empty list. clearBikes, and every statement that forces is_synced
      // to 0, moves rows into the result of a false query.
      final List<Bike> _result = new ArrayList<Bike>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bike _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final String _tmpVin;
        if (_cursor.isNull(_cursorIndexOfVin)) {
          _tmpVin = null;
        } else {
          _tmpVin = _cursor.getString(_cursorIndexOfVin);
        }
        final byte[] _tmpVinHashBytes;
        if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
          _tmpVinHashBytes = null;
        } else {
          _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
        }
        final byte[] _tmpShortVinHash;
        if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
          _tmpShortVinHash = null;
        } else {
          _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
        }
        final Integer _tmpAbsType;
        if (_cursor.isNull(_cursorIndexOfAbsType)) {
          _tmpAbsType = null;
        } else {
          _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
        }
        // The temporaries here are numbered from _tmp_1 because _tmp already holds the bound flag;
        // the mapping itself matches the other reads.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastConnectedDate);
        }
        final Date _tmpLastConnectedDate;
        _tmpLastConnectedDate = __converter.toDate(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
        }
        final Date _tmpLastActivatedDate;
        _tmpLastActivatedDate = __converter.toDate(_tmp_2);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final String _tmpTypeKey;
        if (_cursor.isNull(_cursorIndexOfTypeKey)) {
          _tmpTypeKey = null;
        } else {
          _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
        }
        final Double _tmpLastConnectedLatitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
          _tmpLastConnectedLatitude = null;
        } else {
          _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
        }
        final Double _tmpLastConnectedLongitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
          _tmpLastConnectedLongitude = null;
        } else {
          _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
        }
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfNextServiceDue);
        }
        final Date _tmpNextServiceDue;
        _tmpNextServiceDue = __converter.toDate(_tmp_3);
        final Long _tmpNextServiceRemainingDistance;
        if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
          _tmpNextServiceRemainingDistance = null;
        } else {
          _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
        }
        final Integer _tmpFuelLevel;
        if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
          _tmpFuelLevel = null;
        } else {
          _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
        }
        final Long _tmpRemainingRange;
        if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
          _tmpRemainingRange = null;
        } else {
          _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
        }
        final Float _tmpTirePressureFront;
        if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
          _tmpTirePressureFront = null;
        } else {
          _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
        }
        final Float _tmpTirePressureRear;
        if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
          _tmpTirePressureRear = null;
        } else {
          _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
        }
        final long _tmpTotalConnectedDistance;
        _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
        final long _tmpTotalConnectedDuration;
        _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTrip1;
        if (_cursor.isNull(_cursorIndexOfTrip1)) {
          _tmpTrip1 = null;
        } else {
          _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_4;
        // is_synced is read back through its own temporary and turned into a boolean by comparing
        // with 0.
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_4 != 0;
        _item = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Bike getBikeByName(String vin) {
    final String _sql = "SELECT * FROM Bike WHERE vin LIKE '%' || ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument makes the whole pattern NULL, so LIKE matches nothing and the method returns
    // null.
    if (vin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vin);
    }
    __db.assertNotMainThread();
    // LIMIT 1 with no ORDER BY, so when several vins share the same ending, the query does not fix
    // which bike is returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
      final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
      final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
      final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
      final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
      final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
      final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
      final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
      final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
      final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
      final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
      final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
      final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
      final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
      final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
      final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
      final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
      final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
      final Bike _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final byte[] _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
        }
        final String _tmpVin;
        if (_cursor.isNull(_cursorIndexOfVin)) {
          _tmpVin = null;
        } else {
          _tmpVin = _cursor.getString(_cursorIndexOfVin);
        }
        final byte[] _tmpVinHashBytes;
        if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
          _tmpVinHashBytes = null;
        } else {
          _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
        }
        final byte[] _tmpShortVinHash;
        if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
          _tmpShortVinHash = null;
        } else {
          _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
        }
        final Integer _tmpAbsType;
        if (_cursor.isNull(_cursorIndexOfAbsType)) {
          _tmpAbsType = null;
        } else {
          _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
        }
        final Date _tmpLastConnectedDate;
        _tmpLastConnectedDate = __converter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
        }
        final Date _tmpLastActivatedDate;
        _tmpLastActivatedDate = __converter.toDate(_tmp_1);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final String _tmpTypeKey;
        if (_cursor.isNull(_cursorIndexOfTypeKey)) {
          _tmpTypeKey = null;
        } else {
          _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
        }
        final Double _tmpLastConnectedLatitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
          _tmpLastConnectedLatitude = null;
        } else {
          _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
        }
        final Double _tmpLastConnectedLongitude;
        if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
          _tmpLastConnectedLongitude = null;
        } else {
          _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
        }
        final Date _tmpNextServiceDue;
        _tmpNextServiceDue = __converter.toDate(_tmp_2);
        final Long _tmpNextServiceRemainingDistance;
        if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
          _tmpNextServiceRemainingDistance = null;
        } else {
          _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
        }
        final Integer _tmpFuelLevel;
        if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
          _tmpFuelLevel = null;
        } else {
          _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
        }
        final Long _tmpRemainingRange;
        if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
          _tmpRemainingRange = null;
        } else {
          _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
        }
        final Float _tmpTirePressureFront;
        if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
          _tmpTirePressureFront = null;
        } else {
          _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
        }
        final Float _tmpTirePressureRear;
        if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
          _tmpTirePressureRear = null;
        } else {
          _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
        }
        final long _tmpTotalConnectedDistance;
        _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
        final long _tmpTotalConnectedDuration;
        _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTrip1;
        if (_cursor.isNull(_cursorIndexOfTrip1)) {
          _tmpTrip1 = null;
        } else {
          _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getBikeCount() {
    final String _sql = "SELECT COUNT(*) FROM Bike";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count sits in column 0 of that single row, so no column lookup by name is needed.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected LiveData<Bike> observeBikeById(long id) {
    final String _sql = "SELECT * FROM Bike WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The table list tells Room's invalidation tracker which changes cause a rerun, and false
    // means the callable is not wrapped in a transaction. Any write to Bike, even to another row,
    // triggers a fresh query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Bike"}, false, new Callable<Bike>() {
      @Override
      public Bike call() throws Exception {
        // No thread check here: Room runs this callable on its own query executor while the
        // LiveData has active observers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
          final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
          final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
          final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
          final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
          final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
          final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
          final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
          final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
          final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
          final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
          final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
          final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
          final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
          final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
          final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
          final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
          final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
          final Bike _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final byte[] _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
            }
            final String _tmpVin;
            if (_cursor.isNull(_cursorIndexOfVin)) {
              _tmpVin = null;
            } else {
              _tmpVin = _cursor.getString(_cursorIndexOfVin);
            }
            final byte[] _tmpVinHashBytes;
            if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
              _tmpVinHashBytes = null;
            } else {
              _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
            }
            final byte[] _tmpShortVinHash;
            if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
              _tmpShortVinHash = null;
            } else {
              _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
            }
            final Integer _tmpAbsType;
            if (_cursor.isNull(_cursorIndexOfAbsType)) {
              _tmpAbsType = null;
            } else {
              _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
            }
            final Date _tmpLastConnectedDate;
            _tmpLastConnectedDate = __converter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
            }
            final Date _tmpLastActivatedDate;
            _tmpLastActivatedDate = __converter.toDate(_tmp_1);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final String _tmpTypeKey;
            if (_cursor.isNull(_cursorIndexOfTypeKey)) {
              _tmpTypeKey = null;
            } else {
              _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
            }
            final Double _tmpLastConnectedLatitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
              _tmpLastConnectedLatitude = null;
            } else {
              _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
            }
            final Double _tmpLastConnectedLongitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
              _tmpLastConnectedLongitude = null;
            } else {
              _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
            }
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
            }
            final Date _tmpNextServiceDue;
            _tmpNextServiceDue = __converter.toDate(_tmp_2);
            final Long _tmpNextServiceRemainingDistance;
            if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
              _tmpNextServiceRemainingDistance = null;
            } else {
              _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
            }
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final Long _tmpRemainingRange;
            if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
              _tmpRemainingRange = null;
            } else {
              _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
            }
            final Float _tmpTirePressureFront;
            if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
              _tmpTirePressureFront = null;
            } else {
              _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
            }
            final Float _tmpTirePressureRear;
            if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
              _tmpTirePressureRear = null;
            } else {
              _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
            }
            final long _tmpTotalConnectedDistance;
            _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
            final long _tmpTotalConnectedDuration;
            _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
            final Long _tmpTotalMileage;
            if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
              _tmpTotalMileage = null;
            } else {
              _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
            }
            final Long _tmpTrip1;
            if (_cursor.isNull(_cursorIndexOfTrip1)) {
              _tmpTrip1 = null;
            } else {
              _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
          } else {
            _result = null;
          }
          // Returning null for a missing row lets observers see a deletion as a null value instead
          // of no update.
          return _result;
        } finally {
          // Only the cursor is closed per run; the bound query stays alive for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage collected, so it stays
        // taken as long as the LiveData can still be reached.
        _statement.release();
      }
    });
  }

  @Override
  protected LiveData<Bike> observeBikes() {
    final String _sql = "SELECT * FROM Bike ORDER BY last_activated_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any change to the Bike table, such as updateLastUsed on another bike, reruns the query and
    // may switch the bike this LiveData holds.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Bike"}, false, new Callable<Bike>() {
      @Override
      public Bike call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
          final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
          final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
          final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
          final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
          final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
          final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
          final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
          final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
          final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
          final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
          final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
          final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
          final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
          final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
          final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
          final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
          final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
          final Bike _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final byte[] _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
            }
            final String _tmpVin;
            if (_cursor.isNull(_cursorIndexOfVin)) {
              _tmpVin = null;
            } else {
              _tmpVin = _cursor.getString(_cursorIndexOfVin);
            }
            final byte[] _tmpVinHashBytes;
            if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
              _tmpVinHashBytes = null;
            } else {
              _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
            }
            final byte[] _tmpShortVinHash;
            if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
              _tmpShortVinHash = null;
            } else {
              _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
            }
            final Integer _tmpAbsType;
            if (_cursor.isNull(_cursorIndexOfAbsType)) {
              _tmpAbsType = null;
            } else {
              _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
            }
            final Date _tmpLastConnectedDate;
            _tmpLastConnectedDate = __converter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
            }
            final Date _tmpLastActivatedDate;
            _tmpLastActivatedDate = __converter.toDate(_tmp_1);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final String _tmpTypeKey;
            if (_cursor.isNull(_cursorIndexOfTypeKey)) {
              _tmpTypeKey = null;
            } else {
              _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
            }
            final Double _tmpLastConnectedLatitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
              _tmpLastConnectedLatitude = null;
            } else {
              _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
            }
            final Double _tmpLastConnectedLongitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
              _tmpLastConnectedLongitude = null;
            } else {
              _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
            }
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
            }
            final Date _tmpNextServiceDue;
            _tmpNextServiceDue = __converter.toDate(_tmp_2);
            final Long _tmpNextServiceRemainingDistance;
            if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
              _tmpNextServiceRemainingDistance = null;
            } else {
              _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
            }
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final Long _tmpRemainingRange;
            if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
              _tmpRemainingRange = null;
            } else {
              _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
            }
            final Float _tmpTirePressureFront;
            if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
              _tmpTirePressureFront = null;
            } else {
              _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
            }
            final Float _tmpTirePressureRear;
            if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
              _tmpTirePressureRear = null;
            } else {
              _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
            }
            final long _tmpTotalConnectedDistance;
            _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
            final long _tmpTotalConnectedDuration;
            _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
            final Long _tmpTotalMileage;
            if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
              _tmpTotalMileage = null;
            } else {
              _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
            }
            final Long _tmpTrip1;
            if (_cursor.isNull(_cursorIndexOfTrip1)) {
              _tmpTrip1 = null;
            } else {
              _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
          } else {
            // An empty table yields null, and observers receive that null each time the table
            // changes while it stays empty.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As with the other observers, the query goes back to the pool only when this callable is
        // garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Bike> observeBikeFlow(long bikeId) {
    final String _sql = "SELECT * FROM Bike WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    // false runs each query outside a transaction, and the table array limits reruns to changes in
    // Bike.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Bike"}, new Callable<Bike>() {
      @Override
      public Bike call() throws Exception {
        // The callable runs on Room's side, not on the collector's thread, which is why it skips
        // the main-thread check.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
          final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
          final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
          final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
          final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
          final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
          final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
          final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
          final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
          final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
          final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
          final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
          final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
          final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
          final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
          final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
          final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
          final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
          final Bike _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final byte[] _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
            }
            final String _tmpVin;
            if (_cursor.isNull(_cursorIndexOfVin)) {
              _tmpVin = null;
            } else {
              _tmpVin = _cursor.getString(_cursorIndexOfVin);
            }
            final byte[] _tmpVinHashBytes;
            if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
              _tmpVinHashBytes = null;
            } else {
              _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
            }
            final byte[] _tmpShortVinHash;
            if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
              _tmpShortVinHash = null;
            } else {
              _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
            }
            final Integer _tmpAbsType;
            if (_cursor.isNull(_cursorIndexOfAbsType)) {
              _tmpAbsType = null;
            } else {
              _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
            }
            final Date _tmpLastConnectedDate;
            _tmpLastConnectedDate = __converter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
            }
            final Date _tmpLastActivatedDate;
            _tmpLastActivatedDate = __converter.toDate(_tmp_1);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final String _tmpTypeKey;
            if (_cursor.isNull(_cursorIndexOfTypeKey)) {
              _tmpTypeKey = null;
            } else {
              _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
            }
            final Double _tmpLastConnectedLatitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
              _tmpLastConnectedLatitude = null;
            } else {
              _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
            }
            final Double _tmpLastConnectedLongitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
              _tmpLastConnectedLongitude = null;
            } else {
              _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
            }
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
            }
            final Date _tmpNextServiceDue;
            _tmpNextServiceDue = __converter.toDate(_tmp_2);
            final Long _tmpNextServiceRemainingDistance;
            if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
              _tmpNextServiceRemainingDistance = null;
            } else {
              _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
            }
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final Long _tmpRemainingRange;
            if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
              _tmpRemainingRange = null;
            } else {
              _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
            }
            final Float _tmpTirePressureFront;
            if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
              _tmpTirePressureFront = null;
            } else {
              _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
            }
            final Float _tmpTirePressureRear;
            if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
              _tmpTirePressureRear = null;
            } else {
              _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
            }
            final long _tmpTotalConnectedDistance;
            _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
            final long _tmpTotalConnectedDuration;
            _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
            final Long _tmpTotalMileage;
            if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
              _tmpTotalMileage = null;
            } else {
              _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
            }
            final Long _tmpTrip1;
            if (_cursor.isNull(_cursorIndexOfTrip1)) {
              _tmpTrip1 = null;
            } else {
              _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            _result = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
          } else {
            _result = null;
          }
          // A null here is a real emission, so collectors must handle a missing bike as a value
          // and not as the end of the flow.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query stays taken while the callable is reachable and is released only when the
        // callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  protected LiveData<List<Bike>> observeBikeList() {
    final String _sql = "SELECT * FROM Bike ORDER BY last_activated_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each rerun builds a fresh list, so observers never see a list that was changed in place by a
    // later query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Bike"}, false, new Callable<List<Bike>>() {
      @Override
      public List<Bike> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
          final int _cursorIndexOfVinHashBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "vin_hash");
          final int _cursorIndexOfShortVinHash = CursorUtil.getColumnIndexOrThrow(_cursor, "short_vin_hash");
          final int _cursorIndexOfAbsType = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_type");
          final int _cursorIndexOfLastConnectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
          final int _cursorIndexOfLastActivatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activated_time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
          final int _cursorIndexOfTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type_key");
          final int _cursorIndexOfLastConnectedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_latitude");
          final int _cursorIndexOfLastConnectedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_longitude");
          final int _cursorIndexOfNextServiceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_due_date");
          final int _cursorIndexOfNextServiceRemainingDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "next_service_remaining_distance");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_level");
          final int _cursorIndexOfRemainingRange = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_range");
          final int _cursorIndexOfTirePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
          final int _cursorIndexOfTirePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
          final int _cursorIndexOfTotalConnectedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_distance");
          final int _cursorIndexOfTotalConnectedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_connected_duration");
          final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
          final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfAppMode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_mode");
          // An empty table produces an empty list, so observers get an empty list instead of null.
          final List<Bike> _result = new ArrayList<Bike>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bike _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final byte[] _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getBlob(_cursorIndexOfIdentifier);
            }
            final String _tmpVin;
            if (_cursor.isNull(_cursorIndexOfVin)) {
              _tmpVin = null;
            } else {
              _tmpVin = _cursor.getString(_cursorIndexOfVin);
            }
            final byte[] _tmpVinHashBytes;
            if (_cursor.isNull(_cursorIndexOfVinHashBytes)) {
              _tmpVinHashBytes = null;
            } else {
              _tmpVinHashBytes = _cursor.getBlob(_cursorIndexOfVinHashBytes);
            }
            final byte[] _tmpShortVinHash;
            if (_cursor.isNull(_cursorIndexOfShortVinHash)) {
              _tmpShortVinHash = null;
            } else {
              _tmpShortVinHash = _cursor.getBlob(_cursorIndexOfShortVinHash);
            }
            final Integer _tmpAbsType;
            if (_cursor.isNull(_cursorIndexOfAbsType)) {
              _tmpAbsType = null;
            } else {
              _tmpAbsType = _cursor.getInt(_cursorIndexOfAbsType);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastConnectedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastConnectedDate);
            }
            final Date _tmpLastConnectedDate;
            _tmpLastConnectedDate = __converter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastActivatedDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastActivatedDate);
            }
            final Date _tmpLastActivatedDate;
            _tmpLastActivatedDate = __converter.toDate(_tmp_1);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final String _tmpTypeKey;
            if (_cursor.isNull(_cursorIndexOfTypeKey)) {
              _tmpTypeKey = null;
            } else {
              _tmpTypeKey = _cursor.getString(_cursorIndexOfTypeKey);
            }
            final Double _tmpLastConnectedLatitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLatitude)) {
              _tmpLastConnectedLatitude = null;
            } else {
              _tmpLastConnectedLatitude = _cursor.getDouble(_cursorIndexOfLastConnectedLatitude);
            }
            final Double _tmpLastConnectedLongitude;
            if (_cursor.isNull(_cursorIndexOfLastConnectedLongitude)) {
              _tmpLastConnectedLongitude = null;
            } else {
              _tmpLastConnectedLongitude = _cursor.getDouble(_cursorIndexOfLastConnectedLongitude);
            }
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfNextServiceDue)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfNextServiceDue);
            }
            final Date _tmpNextServiceDue;
            _tmpNextServiceDue = __converter.toDate(_tmp_2);
            final Long _tmpNextServiceRemainingDistance;
            if (_cursor.isNull(_cursorIndexOfNextServiceRemainingDistance)) {
              _tmpNextServiceRemainingDistance = null;
            } else {
              _tmpNextServiceRemainingDistance = _cursor.getLong(_cursorIndexOfNextServiceRemainingDistance);
            }
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final Long _tmpRemainingRange;
            if (_cursor.isNull(_cursorIndexOfRemainingRange)) {
              _tmpRemainingRange = null;
            } else {
              _tmpRemainingRange = _cursor.getLong(_cursorIndexOfRemainingRange);
            }
            final Float _tmpTirePressureFront;
            if (_cursor.isNull(_cursorIndexOfTirePressureFront)) {
              _tmpTirePressureFront = null;
            } else {
              _tmpTirePressureFront = _cursor.getFloat(_cursorIndexOfTirePressureFront);
            }
            final Float _tmpTirePressureRear;
            if (_cursor.isNull(_cursorIndexOfTirePressureRear)) {
              _tmpTirePressureRear = null;
            } else {
              _tmpTirePressureRear = _cursor.getFloat(_cursorIndexOfTirePressureRear);
            }
            final long _tmpTotalConnectedDistance;
            _tmpTotalConnectedDistance = _cursor.getLong(_cursorIndexOfTotalConnectedDistance);
            final long _tmpTotalConnectedDuration;
            _tmpTotalConnectedDuration = _cursor.getLong(_cursorIndexOfTotalConnectedDuration);
            final Long _tmpTotalMileage;
            if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
              _tmpTotalMileage = null;
            } else {
              _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
            }
            final Long _tmpTrip1;
            if (_cursor.isNull(_cursorIndexOfTrip1)) {
              _tmpTrip1 = null;
            } else {
              _tmpTrip1 = _cursor.getLong(_cursorIndexOfTrip1);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            _item = new Bike(_tmpId,_tmpIdentifier,_tmpVin,_tmpVinHashBytes,_tmpShortVinHash,_tmpAbsType,_tmpLastConnectedDate,_tmpLastActivatedDate,_tmpName,_tmpVehicleType,_tmpTypeKey,_tmpLastConnectedLatitude,_tmpLastConnectedLongitude,_tmpNextServiceDue,_tmpNextServiceRemainingDistance,_tmpFuelLevel,_tmpRemainingRange,_tmpTirePressureFront,_tmpTirePressureRear,_tmpTotalConnectedDistance,_tmpTotalConnectedDuration,_tmpTotalMileage,_tmpTrip1,_tmpColor,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced,_cursor.getInt(_cursorIndexOfAppMode));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage collected, like the other observers, so the
        // query stays taken for the life of the LiveData.
        _statement.release();
      }
    });
  }
}
