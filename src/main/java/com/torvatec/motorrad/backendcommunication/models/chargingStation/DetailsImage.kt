/*
 * Serializable charging station detail image: url is required, size and attribution optional.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

@Serializable
data class DetailsImage(
    val url: String,
    @Serializable(with = BigDecimalSerializer::class)
    val width: BigDecimal? = null,
    @Serializable(with = BigDecimalSerializer::class)
    val height: BigDecimal? = null,
    val attributionRequired: Boolean? = false,
    val attributionLabel: String? = null,
)
