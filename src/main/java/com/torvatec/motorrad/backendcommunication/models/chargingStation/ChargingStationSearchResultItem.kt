/*
 * Serializable model of one charging-station search hit, pairing a place with its distance.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/**
 * deviateTime is optional, so a missing key decodes to null through its default.
 */
@Serializable
data class ChargingStationSearchResultItem(
    val place: ChargingStationPlace,
    val distance: Double,
    @Serializable(with = BigDecimalSerializer::class)
    val deviateTime: BigDecimal? = null
)
