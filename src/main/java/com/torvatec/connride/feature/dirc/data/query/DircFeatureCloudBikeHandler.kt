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

        with(bike) {
            val localBike = Bike(
                identifier = bikeBlocks,
                name = m(),
                typeKey = b(),
                fuelLevel = q()?.toInt(),
                uniqueId = bikeUniqueId,
                isSynced = true
            )

            // The local row is matched by its identifier, not unique id. Only a newly inserted bike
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
