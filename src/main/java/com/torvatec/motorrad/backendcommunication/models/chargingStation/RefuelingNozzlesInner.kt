/*
 * Pairs a required nozzle number with an optional fuel type.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
public data class RefuelingNozzlesInner(

    val number: Int,

    val fuelType: FuelType? = null,
)
