/*
 * Holds two optional readings, seats occupied and outdoor temperature, as BigDecimal values
 * encoded through BigDecimalSerializer.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/**
 * Both readings default to null, and the class also extends HashMap, so an instance can carry
 * string-keyed entries besides them.
 */
@Serializable
data class SensorContext(
    @Serializable(with = BigDecimalSerializer::class)
    val seatsOccupied: BigDecimal? = null,
    @Serializable(with = BigDecimalSerializer::class)
    val outdoorTemperature: BigDecimal? = null
) : HashMap<String, Any?>()
