/*
 * A mapped bike's data as the backend last received it from the bike's LSC, in the rider's
 * distance unit.
 */
package com.torvatec.connride.domain.v2b

import com.torvatec.connride.units.DistanceUnit

data class V2BVehicleData(
    val vin: String?,
    val mileage: Double?,
    val remainingRange: Double?,
    val remainingFuel: Float?,
    val distanceUnit: DistanceUnit,
)
