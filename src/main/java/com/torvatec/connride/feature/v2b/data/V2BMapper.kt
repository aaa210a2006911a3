/*
 * Reads the V2B backend's answers: the VINs of a vehicles answer, one VIN's mapping status, and a
 * bike's dynamic data in the rider's distance unit.
 */
package com.torvatec.connride.feature.v2b.data

import com.torvatec.connride.domain.v2b.V2BVehicleData
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.motorrad.backendcommunication.models.v2b.DynamicDataResponse
import com.torvatec.motorrad.backendcommunication.models.v2b.Status
import com.torvatec.motorrad.backendcommunication.models.v2b.VehiclesResponse

/** The VINs mapped to the account: the confirmed ones, or with [isConfirmed] false also the requested ones. */
internal fun VehiclesResponse.toVehicleVins(isConfirmed: Boolean): Set<String> {
    val confirmedVins = confirmed.mappings.orEmpty().flatMap { it.mappings.orEmpty() }.mapNotNull { it.vin }
    return if (isConfirmed) confirmedVins.toSet() else (confirmedVins + requested.map { it.vin }).toSet()
}

/** A requested mapping of the VIN gives its status, a confirmed one CONFIRMED, none UNKNOWN. */
internal fun VehiclesResponse.statusOf(vin: String): Status =
    requested.find { it.vin == vin }?.let { requested -> Status.values().find { it.value == requested.status } ?: Status.UNKNOWN }
        ?: confirmed.mappings.orEmpty().flatMap { it.mappings.orEmpty() }.find { it.vin == vin }?.let { Status.CONFIRMED }
        ?: Status.UNKNOWN

internal fun DynamicDataResponse.toVehicleData(distanceUnit: DistanceUnit): V2BVehicleData {
    val vehicle = data.vehicle
    val perKm = if (distanceUnit.isMetric) 1.0 else KM_PER_MILE
    return V2BVehicleData(
        vin = vehicle.vehicleIdentification.vin.value,
        mileage = vehicle.vehicle.travelledDistance.value?.div(perKm),
        remainingRange = vehicle.drivetrain.lastRemainingRange.value?.div(perKm),
        remainingFuel = vehicle.drivetrain.fuelSystem.remainingFuel.value,
        distanceUnit = distanceUnit,
    )
}

private const val KM_PER_MILE = 1.609344
