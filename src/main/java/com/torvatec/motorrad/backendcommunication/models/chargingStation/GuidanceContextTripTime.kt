package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/**
 * Time metrics related to the currently running trip.
 * @param remaining Optional remaining trip time value
 * @param elapsed Optional elapsed trip time value
 */
@Serializable
data class GuidanceContextTripTime(
    @Serializable(with = BigDecimalSerializer::class)
    val remaining: BigDecimal? = null,

    @Serializable(with = BigDecimalSerializer::class)
    val elapsed: BigDecimal? = null
)
