package com.torvatec.connride.feature.dirc.data.query

import com.amazonaws.amplify.generated.graphql.ListUserDataQuery
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.utils.HexUtil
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
        // A record without block data or without a unique id is skipped and leaves the local
        // database unchanged.
        val bikeBlocks = bike.x()?.let { HexUtil.hexToBytes(it) } ?: return
        val bikeUniqueId = bike.g() ?: return

        // Cloud times are in seconds and Date takes milliseconds, so 90 becomes 90000. Missing
        // creation and change times fall back to now.
        with(bike) {
            val localBike = Bike(
                blocks = bikeBlocks,
                drivetrain = z(),
                typeColor = e()?.let { HexUtil.hexToBytes(it) },
                typeName = f()?.let { HexUtil.hexToBytes(it) },
                firstCreationDate = k()?.let { Date(it * 1000) } ?: Date(),
                changeDate = h()?.let { Date(it * 1000) } ?: Date(),
                name = m(),
                typeCode = y() ?: 0,
                ridingStyle = w(),
                averageFuelConsumption = i(),
                averageEnergyConsumption = j(),
                lastOdometerUpdateDate = n()?.let { Date(it * 1000) },
                odometer = o()?.toLong(),
                typeIcon = d(),
                lastKnownAmotorMcaId = p()?.toLong(),
                fuelLevel = q()?.toFloat(),
                batteryLevel = r()?.toFloat(),
                chargingLevel = s()?.toLong() ?: 0L,
                energyConsumptionEntryMotorized = t()?.toLong() ?: 0L,
                defaultPartCounter = u()?.toLong(),
                initialOdometer = v()?.toLong(),
                lastEntryMotorized = c(),
                uniqueId = bikeUniqueId,
                model = b(),
                isSynced = true
            )

            // The local row is matched by block bytes, not unique id. Only a newly inserted bike
            // is passed to updateVehicle. For an existing row, its id and absType are kept because
            // localBike leaves absType at its default.
            val dbBike = bikeRepository.insertBikeWithData(bikeBlocks)
            if (dbBike == null) {
                val newBike = bikeRepository.insertBike(localBike)
                vehicleInfoUseCase.updateVehicle(newBike)
            } else {
                bikeRepository.updateBike(localBike.copy(id = dbBike.id, absType = dbBike.absType))
            }
        }
    }
}
