/*
 * Room DAO declaring reads and writes of a bike's charging settings in Bike_Charging.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.torvatec.connride.persistence.room.entity.BikeCharging

/** The bikes' charging settings (table `Bike_Charging`). */
@Dao
abstract class BikeChargingDao {
    /**
     * Null when the bike has no charging row.
     */
    @Query("SELECT * FROM Bike_Charging WHERE bike_id = :id")
    abstract fun getBikeCharging(id: Long): BikeCharging?

    @Insert
    abstract fun insert(bikeCharging: BikeCharging)

    /**
     * Room matches the row by its primary key.
     */
    @Update
    abstract fun update(bikeCharging: BikeCharging)
}
