/*
 * Reads and stores bike charging records. The query methods return the relation DAO's observable
 * results wrapped in distinctUntilChanged. The suspend methods run their DAO calls on the IO
 * dispatcher.
 */
package com.torvatec.connride.data

import androidx.lifecycle.distinctUntilChanged
import com.torvatec.connride.persistence.room.dao.BikeChargingDao
import com.torvatec.connride.persistence.room.dao.BikeChargingRelationDao
import com.torvatec.connride.persistence.room.entity.BikeCharging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent

class BikeChargingRepository(private val bikeChargingDao: BikeChargingDao,
                             private val bikeChargingRelationDao: BikeChargingRelationDao) : KoinComponent {
    /**
     * distinctUntilChanged passes a new value to observers only when it differs by equals from the
     * previous one, so an identical query result does not notify them again.
     */
    fun getBikeChargingsForBike(bikeId: Long) = bikeChargingRelationDao.getBikeChargingsForBike(bikeId).distinctUntilChanged()
    fun getBikeChargings() = bikeChargingRelationDao.getBikeChargings().distinctUntilChanged()
    suspend fun getBikeAndCharging(bikeId: Long) = withContext(Dispatchers.IO) {
        bikeChargingRelationDao.getBikeAndCharging(bikeId)
    }

    /**
     * Suspends until the write finishes. Both the lookup and the insert or update run on the IO
     * dispatcher.
     */
    suspend fun storeBikeCharging(bikeCharging: BikeCharging) {
        withContext(Dispatchers.IO) {
            // Insert when nothing is stored under this id yet, otherwise update the stored entry
            if (bikeChargingDao.getBikeCharging(bikeCharging.id) == null) {
                bikeChargingDao.insert(bikeCharging)
            } else {
                bikeChargingDao.update(bikeCharging)
            }
        }
    }
}
