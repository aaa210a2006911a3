/*
 * Holds the battery state and charge targets as a kotlinx-serializable request payload.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 * When omitted, the nominal power limits default to 150 and 11, and the other optional fields
 * default to null.
 */
@Serializable
data class ChargingRequestParameters(
    val batteryTemperature: Int,
    val nominalBatteryCapacity: Double,
    val averageElectricConsumption: Double,
    val soc: Double,
    val targetSoc: Double,
    val acChargingLimit: Int? = null,
    val evcoid: String? = null,
    val nominalMaxDcChargingPower: Int? = 150,
    val nominalMaxAcChargingPower: Int? = 11,
    val electricRemainingRange: Double? = null,
)
