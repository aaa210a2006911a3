/*
 * Declares the bike table's operations as abstract members and adds a few concrete helpers on top
 * of them. duplicateBike inserts a copy through the protected insertBike. copyBikeFields forwards
 * one bike's readings to updateBikeSettings, and getBikeByVin turns a VIN into a getBikeByName
 * lookup. The protected observe queries reach callers only through wrappers that pass them through
 * distinctUntilChanged3. Most reads and updates are keyed by the Long row id.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.persistence.room.entity.Bike
import kotlinx.coroutines.flow.Flow
import org.koin.standalone.KoinComponent
import java.util.Date

abstract class BikeDao : KoinComponent {

    protected abstract fun insertBike(bike: Bike): Long

    /**
     * Inserts a copy whose id is reset to 0 and takes the Long returned by insertBike as the new
     * key. It returns the input copied with that key and does not re-read the stored row. For
     * example, a bike with id 5 whose insert returns 12 comes back as the same bike with id 12.
     */
    fun duplicateBike(bike: Bike): Bike {
        val newBikeId = insertBike(bike.copy(id = 0L))
        return bike.copy(id = newBikeId)
    }

    protected abstract fun observeBikeById(id: Long): LiveData<Bike?>

    protected abstract fun observeBikes(): LiveData<Bike?>

    protected abstract fun observeBikeList(): LiveData<List<Bike>>

    abstract fun getBikeCount(): Int

    abstract fun updateBike(bike: Bike): Int

    /**
     * Only the nine reading and service fields of dataFrom are written, to the row with id
     * bike.id. Name, VIN, colour and the other columns stay as stored. Null values in dataFrom are
     * passed on unchanged, and neither Bike object is modified.
     */
    fun copyBikeFields(bike: Bike, dataFrom: Bike) {
        updateBikeSettings(
            bike = bike.id,
            totalMileage = dataFrom.totalMileage,
            trip1 = dataFrom.trip1,
            fuelLevel = dataFrom.fuelLevel,
            remainingRange = dataFrom.remainingRange,
            tirePressureFront = dataFrom.tirePressureFront,
            tirePressureRear = dataFrom.tirePressureRear,
            nextServiceDueDate = dataFrom.nextServiceDueDate,
            nextServiceRemainingDistance = dataFrom.nextServiceRemainingDistance
        )
    }

    /**
     * The first parameter is the target bike's row id, not a Bike object.
     */
    abstract fun updateBikeSettings(
        bike: Long,
        totalMileage: Long?,
        trip1: Long?,
        fuelLevel: Int?,
        remainingRange: Long?,
        tirePressureFront: Float?,
        tirePressureRear: Float?,
        nextServiceDueDate: Date?,
        nextServiceRemainingDistance: Long?
    )

    abstract fun deleteAllBikes()

    abstract fun deleteBikeByVin(vin: String)

    abstract fun deleteBike(bike: Bike)

    abstract fun getBikeById(id: Long): Bike?

    abstract fun getBikeByHash(hash: ByteArray): Bike?

    // Bikes are looked up by the last seven characters of the VIN.
    fun getBikeByVin(vin: String): Bike? {
        // takeLast returns the whole string when it is shorter than seven characters, so "ABC" is
        // looked up as "ABC".
        return getBikeByName(vin.takeLast(7))
    }

    abstract fun getBikeByName(name: String): Bike?

    abstract fun getBikeByImage(image: ByteArray): Bike?

    abstract fun observeBikeFlow(id: Long): Flow<Bike>

    abstract fun getActiveBike(): Bike?

    abstract fun getBikesByFlag(flag: Boolean): List<Bike>

    abstract fun clearBikes()

    /**
     * Callers observe through these three wrappers because the underlying queries are protected.
     */
    fun observeBike(id: Long): LiveData<Bike?> = observeBikeById(id).distinctUntilChanged3()

    /**
     * observeBikes yields a single nullable Bike, not a list, so this wrapper emits one bike or
     * null.
     */
    fun observeCurrentBike(): LiveData<Bike?> = observeBikes().distinctUntilChanged3()

    fun observeAllBikes(): LiveData<List<Bike>> = observeBikeList().distinctUntilChanged3()

    abstract fun getAllBikes(): List<Bike>

    abstract fun updateBikeNickname(id: Long, name: String)

    abstract fun updateLastUsed(id: Long, date: Date)

    abstract fun updateCreated(id: Long, date: Date)

    abstract fun updateLocation(id: Long, latitude: Double?, longitude: Double?)

    abstract fun updateBikeName(id: Long, name: String?)

    /**
     * Overwrites both counters of the bike with this id in one call.
     */
    abstract fun updateCounters(id: Long, mileage: Long, connectedDuration: Long)

    /**
     * Overwrites the bike's identity columns, including the VIN and both hash values, for the
     * given id.
     */
    abstract fun updateBikeDetails(
        id: Long,
        name: String?,
        color: String?,
        vehicleType: Int,
        typeKey: String?,
        vin: String?,
        vinHash: ByteArray?,
        shortVinHash: ByteArray?
    )
}
