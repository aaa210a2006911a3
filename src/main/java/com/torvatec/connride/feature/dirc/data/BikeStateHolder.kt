/*
 * Converts between the cloud sync's Bike and the app's stored bike: times are whole seconds in the
 * cloud and dates here, distances are doubles there and whole metres here, and the identifier and
 * VIN hashes are Base64 text there, as the cloud feature's bike upload sends them.
 */
package com.torvatec.connride.feature.dirc.data

import android.util.Base64
import com.torvatec.connride.persistence.room.entity.Bike as BikeEntity
import com.torvatec.connride.utils.Base64Utils
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import java.util.Date

/**
 * Holds no state; each call depends only on its argument, except where a missing time falls back
 * to the current clock.
 */
object BikeStateHolder {
    /**
     * Decodes Base64 text without line wraps. Null text stays null, so an absent hash stays
     * absent. Malformed text makes Base64.decode throw IllegalArgumentException, which is not
     * caught here.
     */
    private fun bytes(text: String?) = text?.let { Base64.decode(it, Base64.NO_WRAP) }

    /**
     * Cloud times are seconds and are multiplied by 1000 for Date, so 90 becomes Date(90000). A
     * missing connected or activated time becomes the current time, a missing vehicle id becomes
     * an empty array, a missing vehicle type takes a new BikeEntity's default, and missing totals
     * become 0. Distances lose their fraction in toLong, so 12.9 becomes 12. An absType that is
     * not a number becomes null.
     */
    fun toEntity(bike: Bike) = BikeEntity(
        id = bike.id,
        identifier = bytes(bike.vehicleId) ?: byteArrayOf(),
        vin = bike.vin,
        vinHash = bytes(bike.hashedLongVin),
        shortVinHash = bytes(bike.hashedShortVin),
        absType = bike.absType?.toIntOrNull(),
        lastConnectedDate = bike.lastConnectedTime?.let { Date(it * 1000) } ?: Date(),
        lastActivatedDate = bike.lastActivatedTime?.let { Date(it * 1000) } ?: Date(),
        name = bike.name,
        vehicleType = bike.vehicleType ?: BikeEntity().vehicleType,
        typeKey = bike.typeKey,
        lastConnectedLatitude = bike.lastConnectedLat,
        lastConnectedLongitude = bike.lastConnectedLon,
        nextServiceDueDate = bike.nextServiceDueDate?.let { Date(it * 1000) },
        nextServiceRemainingDistance = bike.nextServiceRemainingDistance?.toLong(),
        fuelLevel = bike.fuelLevel,
        remainingRange = bike.remainingRange?.toLong(),
        tirePressureFront = bike.tirePressureFront,
        tirePressureRear = bike.tirePressureRear,
        totalConnectedDistance = bike.totalConnectedDistance?.toLong() ?: 0L,
        totalConnectedDuration = bike.totalConnectedDuration?.toLong() ?: 0L,
        totalMileage = bike.totalMileage?.toLong(),
        trip1 = bike.trip1?.toLong(),
        color = bike.color,
        uniqueId = bike.itemId,
        cloudVersion = bike.version,
        isSynced = bike.isSynced,
    )

    /**
     * Integer division by 1000 drops milliseconds, so 90999 ms goes up as 90 s and comes back
     * through toEntity as 90000 ms. The identifier is always encoded, even when it is empty.
     * absType returns as its decimal text.
     */
    fun toBike(bike: BikeEntity) = Bike(
        id = bike.id,
        vehicleId = Base64Utils.encode(bike.identifier),
        vin = bike.vin,
        hashedLongVin = bike.vinHash?.let { Base64Utils.encode(it) },
        hashedShortVin = bike.shortVinHash?.let { Base64Utils.encode(it) },
        absType = bike.absType?.toString(),
        lastConnectedTime = bike.lastConnectedDate.time / 1000,
        lastActivatedTime = bike.lastActivatedDate.time / 1000,
        name = bike.name,
        vehicleType = bike.vehicleType,
        typeKey = bike.typeKey,
        lastConnectedLat = bike.lastConnectedLatitude,
        lastConnectedLon = bike.lastConnectedLongitude,
        nextServiceDueDate = bike.nextServiceDueDate?.let { it.time / 1000 },
        nextServiceRemainingDistance = bike.nextServiceRemainingDistance?.toDouble(),
        fuelLevel = bike.fuelLevel,
        remainingRange = bike.remainingRange?.toDouble(),
        tirePressureFront = bike.tirePressureFront,
        tirePressureRear = bike.tirePressureRear,
        totalConnectedDistance = bike.totalConnectedDistance.toDouble(),
        totalConnectedDuration = bike.totalConnectedDuration.toDouble(),
        totalMileage = bike.totalMileage?.toDouble(),
        trip1 = bike.trip1?.toDouble(),
        color = bike.color,
        itemId = bike.uniqueId,
        version = bike.cloudVersion,
        isSynced = bike.isSynced,
    )
}
