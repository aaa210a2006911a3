/*
 * Builds each BikeAndCharging by reading Bike_Charging rows and fetching each row's bike through
 * the bike DAO. All of this happens inside one transaction, so the two tables are read at the same
 * state. The LiveData variants wrap these reads in Room's invalidation tracker.
 */
package com.torvatec.connride.persistence.room.dao;

import androidx.lifecycle.LiveData;

import com.torvatec.connride.persistence.room.WelviTixDatabase;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.persistence.room.entity.BikeAndCharging;
import com.torvatec.connride.persistence.room.entity.BikeCharging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each Bike_Charging row with its bike, both read in one transaction; a row whose bike is gone is left
 * out. The LiveData read again when either table changes.
 */
public final class BikeChargingRelationDaoImpl extends BikeChargingRelationDao {
  /**
   * Both tables are observed, so a change to a bike or to its charging row triggers a reload.
   */
  private static final String[] TABLES = {"Bike", "Bike_Charging"};

  private final WelviTixDatabase __db;

  public BikeChargingRelationDaoImpl(final WelviTixDatabase __db) {
    this.__db = __db;
  }

  /**
   * A charging row whose bike is not found is dropped from the result.
   */
  private List<BikeAndCharging> withBikes(final String sql, final Object... args) {
    __db.beginTransaction();
    try {
      final List<BikeAndCharging> result = new ArrayList<BikeAndCharging>();
      for (BikeCharging charging : DaoQueries.list(__db, BikeChargingDaoImpl::read, sql, args)) {
        final Bike bike = __db.bikeDao().getBikeById(charging.getId());
        if (bike != null) {
          result.add(new BikeAndCharging(bike, charging));
        }
      }
      // Marked successful only after every bike lookup returns; an exception rolls back the read
      // transaction.
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<BikeAndCharging> getBikeChargingsForBike(final long bikeId) {
    // Reloads through getBikeAndCharging, so it emits null when the bike has no charging row or
    // the bike is gone.
    return __db.getInvalidationTracker().createLiveData(TABLES, false, () -> getBikeAndCharging(bikeId));
  }

  @Override
  public LiveData<List<BikeAndCharging>> getBikeChargings() {
    return __db.getInvalidationTracker().createLiveData(TABLES, false, () -> withBikes("SELECT * FROM Bike_Charging"));
  }

  @Override
  public BikeAndCharging getBikeAndCharging(final long bikeId) {
    // The query can match at most the one row keyed by the bike, so the first one is taken.
    final List<BikeAndCharging> rows = withBikes("SELECT * FROM Bike_Charging WHERE bike_id = ?", bikeId);
    return rows.isEmpty() ? null : rows.get(0);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
