/*
 * Groups the vehicle's serialized sections into one record; the JSON keys powertrain and status
 * map to powerTrain and vehicleStatus.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each trip meter's value decodes as null when the value key is absent.
 */
@Serializable
data class Vehicle(
    val cabin: Cabin,
    val channel: Channel,
    val chassis: Chassis,
    val drivetrain: Drivetrain,

    @SerialName("powertrain")
    val powerTrain: PowerTrain,

    @SerialName("status")
    val vehicleStatus: VehicleStatus,

    val vehicle: VehicleTravelInfo,
    val vehicleIdentification: VehicleIdentification,
    val tripMeterReading1: Value<Double?>,
    val tripMeterReading2: Value<Double?>
)
