/*
 * Reads and writes Bike_Info records through DaoQueries, converting category, colour list and
 * flags inline. Records are looked up and observed by bike_id, while an insert replaces the row
 * that has the same id.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.converter.BikeCategoryConverter;
import com.torvatec.connride.persistence.room.converter.StringListConverter;
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo;

import java.util.Collections;
import java.util.List;

/**
 * Bike_Info rows, one a bike: its callers address a record by the bike's id, and an insert with the
 * id of a stored record replaces it.
 */
public final class BikeTypeInfoDaoImpl extends BikeTypeInfoDao {
  /**
   * Table whose changes reload observeRecord.
   */
  private static final String[] TABLES = {"Bike_Info"};

  private final RoomDatabase __db;

  private final BikeCategoryConverter categoryConverter = new BikeCategoryConverter();

  private final StringListConverter listConverter = new StringListConverter();

  public BikeTypeInfoDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * A null or empty colors column reads as an empty list. The two flag columns are true for any
   * non-zero value.
   */
  private BikeTypeInfo read(Cursor c) {
    final String colors = DaoQueries.getString(c, "colors");
    return new BikeTypeInfo(DaoQueries.getLong(c, "id"), DaoQueries.getLong(c, "bike_id"),
        DaoQueries.getInt(c, "vehicle_type"), DaoQueries.getString(c, "name"), DaoQueries.getString(c, "variant"),
        categoryConverter.categoryFromValue(DaoQueries.getString(c, "category")), DaoQueries.getString(c, "image"),
        DaoQueries.getString(c, "type_key"),
        colors == null || colors.isEmpty() ? Collections.<String>emptyList() : listConverter.splitToList(colors),
        DaoQueries.getInt(c, "lon_acc_factor"), DaoQueries.getInt(c, "has_sensor_box") != 0,
        DaoQueries.getInt(c, "is_electric_vehicle") != 0);
  }

  @Override
  public long insertRecord(final BikeTypeInfo record) {
    // A record id of 0 is bound as NULL, so an unsaved record is not stored under id 0. OR REPLACE
    // overwrites a row with the same id. DaoQueries binds the Boolean flags as 1 or 0, and returns
    // the row id because the statement starts with INSERT.
    return DaoQueries.execute(__db, "INSERT OR REPLACE INTO `Bike_Info` (`id`,`bike_id`,`vehicle_type`,`name`,`variant`,`category`,`image`,`type_key`,`colors`,`lon_acc_factor`,`has_sensor_box`,`is_electric_vehicle`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)",
        record.getId(), record.getBikeId(), record.getVehicleType(), record.getName(), record.getVariant(),
        categoryConverter.categoryToValue(record.getCategory()), record.getImage(), record.getTypeKey(),
        listConverter.joinToString(record.getColors()), record.getLonAccFactor(), record.getHasSensorBox(),
        record.isElectricVehicle());
  }

  @Override
  public BikeTypeInfo getRecordById(final long id) {
    // The lookup goes by bike_id, not by the record's own id; it returns null when none match.
    return DaoQueries.first(__db, this::read, "SELECT * FROM Bike_Info WHERE bike_id = ? LIMIT 1", id);
  }

  @Override
  public List<BikeTypeInfo> getAllRecords() {
    return DaoQueries.list(__db, this::read, "SELECT * FROM Bike_Info");
  }

  @Override
  public LiveData<BikeTypeInfo> observeRecord(final long id) {
    // Emits null while the bike has no record.
    return DaoQueries.observeFirst(__db, TABLES, this::read, "SELECT * FROM Bike_Info WHERE bike_id = ? LIMIT 1", id);
  }

  /**
   * Empty because the converters are applied by hand.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
