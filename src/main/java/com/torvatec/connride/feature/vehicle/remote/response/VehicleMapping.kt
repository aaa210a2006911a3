/*
 * Converts response models into Room entities, attaching the local bike id and replacing missing
 * values with fixed defaults.
 */
package com.torvatec.connride.feature.vehicle.remote.response

import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import java.util.Date

fun Image.toBikeImage(bikeId: Long, type: BikeImage.Type) = BikeImage(
    bikeId = bikeId,
    bikeColor = colorCode,
    imageUrl = url,
    lastModified = Date((lastModified ?: 0L) * 1000),
    type = type
)

/**
 * Response fields not listed here, such as model or the VIN values, are not copied by this
 * mapping.
 */
fun VehicleInfoResponse.toVehicleEntity(bikeId: Long) = BikeTypeInfo(
    bikeId = bikeId,
    vehicleType = typeId ?: 0,
    name = name ?: "BMW Motorrad",
    variant = variant ?: "Unknown",
    category = BikeDescription.instance.getCategoryByValue(category ?: "Unknown"),
    image = image ?: "Unknown",
    typeKey = typeKey ?: "",
    colors = availableColorCodes ?: emptyList(),
    lonAccFactor = lonAccFactor ?: 1,
    hasSensorBox = hasSensorBox ?: true,
    isElectricVehicle = isElectricVehicle ?: false
)
