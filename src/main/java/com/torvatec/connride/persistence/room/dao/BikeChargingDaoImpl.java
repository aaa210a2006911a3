/*
 * Writes Bike_Charging rows by hand through DaoQueries. The static row reader is shared with the
 * relation DAO.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.entity.BikeCharging;

import java.util.Collections;
import java.util.List;

/**
 * Bike_Charging rows, one a bike, keyed by the bike's id; the frequency is stored as its number, the estimated end
 * of charging as milliseconds. An update sets the frequency alone.
 */
public final class BikeChargingDaoImpl extends BikeChargingDao {
  private final RoomDatabase __db;

  public BikeChargingDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * The frequency is rebuilt from its stored number, and the end time from milliseconds, which can
   * be null.
   */
  static BikeCharging read(Cursor c) {
    return new BikeCharging(DaoQueries.getLong(c, "bike_id"),
        BikeCharging.ChargingNotificationFrequency.Companion.fromValue(DaoQueries.getInt(c, "notification_frequency")),
        DaoQueries.getDate(c, "estimated_charging_end_time"));
  }

  @Override
  public BikeCharging getBikeCharging(final long id) {
    // Null when no row has the bike id.
    return DaoQueries.first(__db, BikeChargingDaoImpl::read, "SELECT * FROM Bike_Charging WHERE bike_id = ?", id);
  }

  @Override
  public void insert(final BikeCharging bikeCharging) {
    // The id is bound as bike_id, so the row is keyed by the bike.
    DaoQueries.execute(__db, "INSERT INTO `Bike_Charging` (`bike_id`,`notification_frequency`,`estimated_charging_end_time`) VALUES (?,?,?)",
        bikeCharging.getId(), bikeCharging.getFrequency().getValue(), DaoQueries.time(bikeCharging.getEstimatedChargingEndTime()));
  }

  @Override
  public void update(final BikeCharging bikeCharging) {
    // Only the frequency is written; the estimated end time already stored stays as it is.
    DaoQueries.execute(__db, "UPDATE `Bike_Charging` SET `notification_frequency` = ? WHERE `bike_id` = ?",
        bikeCharging.getFrequency().getValue(), bikeCharging.getId());
  }

  /**
   * Empty because the reader and the writes convert values inline rather than through Room type
   * converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
