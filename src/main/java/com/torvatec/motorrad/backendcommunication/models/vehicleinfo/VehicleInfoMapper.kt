/*
 * Maps the vehicle-info service's answer to the library's models: the type's VehicleInfo for a
 * bike, and an image entry to a BikeImage of the given kind (lastModified in seconds, as sent).
 */
package com.torvatec.motorrad.backendcommunication.models.vehicleinfo

import java.util.Date

object VehicleInfoMapper {
    fun toVehicleInfo(response: VehicleInfoResponse, lonAccVector: Long, bikeId: Long) =
        VehicleInfo(bikeId = bikeId, lonAccVector = lonAccVector, response = response)

    fun toBikeImage(image: Image, bikeId: Long, type: BikeImage.Type) =
        BikeImage(
            bikeId = bikeId,
            bikeColor = image.colorCode,
            imageUrl = image.url,
            lastModified = Date((image.lastModified ?: 0L) * 1000),
            type = type.name,
        )
}
