/*
 * Serializable description of one charging plug; only plugType is required, and every other field
 * falls back to its default when missing.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class Plug(

    val plugType: PlugType,

    val phase: Phase? = null,

    val chargingTariffType: ChargingTariffType? = null,

    val highPowerCharging: Boolean? = false,

    val power: Double? = null,
    val current: Double? = null,
    val voltage: Double? = null,

    val chargingTime: Int? = null,

    val chargingTimeLabel: String? = null
)
