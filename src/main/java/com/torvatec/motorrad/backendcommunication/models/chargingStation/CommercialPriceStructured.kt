/*
 * Groups a station's list, live-computed and precomputed prices; each list may be absent and then
 * defaults to null.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class CommercialPriceStructured(
    val listPrices: List<ListPrice>? = null,
    val liveComputedPrices: List<UnitPrice>? = null,
    val preComputedPrices: List<CachedPrice>? = null
)
