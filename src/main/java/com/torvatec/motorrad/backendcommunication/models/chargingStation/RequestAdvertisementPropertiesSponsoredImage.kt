/*
 * Serializable request model holding a sponsored image's optional width and height, each a
 * BigDecimal converted by BigDecimalSerializer and null by default.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

@Serializable
data class RequestAdvertisementPropertiesSponsoredImage(
    @Serializable(BigDecimalSerializer::class)
    val width: BigDecimal? = null,
    @Serializable(BigDecimalSerializer::class)
    val height: BigDecimal? = null,
)
