package com.torvatec.connride.feature.dirc.data.query

import android.util.Base64
import com.amazonaws.amplify.generated.graphql.ListUserDataQuery
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.persistence.room.entity.Bike
import java.util.Date

class DircFeatureCloudBikeHandler(
    private val bikeRepository: BikeRepository2,
    val vehicleInfoUseCase: VehicleImageDao
) {
    /**
     * Only an explicit true from a() removes the bike; null or false goes to the insert-or-update
     * path.
     */
    suspend fun syncBike(bike: ListUserDataQuery.AsCloudBike) {
        if (bike.a() == true) {
            removeBikeFromLocalDb(bike)
        } else {
            updateBikeInLocalDb(bike)
        }
    }

    private suspend fun removeBikeFromLocalDb(bike: ListUserDataQuery.AsCloudBike) {
        val bikeUniqueId = bike.g() ?: return
        bikeRepository.deleteBikeByUniqueId(bikeUniqueId)
    }

    private suspend fun updateBikeInLocalDb(bike: ListUserDataQuery.AsCloudBike) {
        // A record without a vehicle id (the bike's identifier, Base64 as the upload sends it) or
        // without a unique id is skipped and leaves the local database unchanged.
        val bikeBlocks = bike.x()?.let { Base64.decode(it, Base64.NO_WRAP) } ?: return
        val bikeUniqueId = bike.g() ?: return

        // Each field that the upload sends is read back (VIN hashes in Base64). Cloud times are in
        // seconds and Date takes milliseconds, so 90 becomes 90000; missing connection times fall
        // back to now.
        with(bike) {
            val localBike = Bike(
                identifier = bikeBlocks,
                vin = vin(),
                vinHash = hashedLongVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                shortVinHash = hashedShortVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                lastConnectedDate = lastConnectedTime()?.let { Date(it * 1000) } ?: Date(),
                lastActivatedDate = lastActivatedTime()?.let { Date(it * 1000) } ?: Date(),
                name = m(),
                vehicleType = vehicleType() ?: 0,
                typeKey = b(),
                lastConnectedLatitude = lastConnectedLat(),
                lastConnectedLongitude = lastConnectedLon(),
                nextServiceDueDate = nextServiceDueDate()?.let { Date(it * 1000) },
                nextServiceRemainingDistance = nextServiceRemainingDistance()?.toLong(),
                fuelLevel = q()?.toInt(),
                remainingRange = remainingRange()?.toLong(),
                tirePressureFront = tirePressureFront()?.toFloat(),
                tirePressureRear = tirePressureRear()?.toFloat(),
                totalConnectedDistance = totalConnectedDistance()?.toLong() ?: 0L,
                totalConnectedDuration = totalConnectedDuration()?.toLong() ?: 0L,
                totalMileage = totalMileage()?.toLong(),
                trip1 = trip1(),
                color = color(),
                uniqueId = bikeUniqueId,
                cloudVersion = version(),
                isSynced = true
            )

            // The local row is matched by its identifier, not unique id. Only a newly inserted bike
            // is passed to updateVehicle. For an existing row, its id, absType and app mode are kept
            // (none comes from the cloud), and so are its cloud version and mileage when the cloud
            // has none; the version is what a later update or deletion of the bike sends.
            val dbBike = bikeRepository.insertBikeWithData(bikeBlocks)
            if (dbBike == null) {
                val newBike = bikeRepository.insertBike(localBike)
                vehicleInfoUseCase.updateVehicle(newBike)
            } else {
                bikeRepository.updateBike(localBike.copy(id = dbBike.id, absType = dbBike.absType, appMode = dbBike.appMode,
                    cloudVersion = localBike.cloudVersion ?: dbBike.cloudVersion, totalMileage = localBike.totalMileage ?: dbBike.totalMileage))
            }
        }
    }
}
