/*
 * Room DAO pairing Bike_Charging rows with their Bike, as single reads and as LiveData.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.torvatec.connride.persistence.room.entity.BikeAndCharging

/** The bikes that have charging settings, each with them (tables `Bike` and `Bike_Charging`). */
@Dao
abstract class BikeChargingRelationDao {
    /**
     * Transaction lets Room read the charging row and its bike consistently.
     */
    @Transaction
    @Query("SELECT * FROM Bike_Charging WHERE bike_id = :bikeId")
    abstract fun getBikeChargingsForBike(bikeId: Long): LiveData<BikeAndCharging?>

    /**
     * Emits a new list whenever the observed rows change.
     */
    @Transaction
    @Query("SELECT * FROM Bike_Charging")
    abstract fun getBikeChargings(): LiveData<List<BikeAndCharging>>

    @Transaction
    @Query("SELECT * FROM Bike_Charging WHERE bike_id = :bikeId")
    abstract fun getBikeAndCharging(bikeId: Long): BikeAndCharging?
}
