package com.torvatec.connride.persistence.room.entity

import com.torvatec.connride.network.chargingstationsearch.models.ChargePoint

/**
 * What a place that is a charging station carries beside its address: the provider and its place
 * ids (the keys of a details request), the charge points with their connectors' availability, and
 * when that availability was loaded (epoch milliseconds).
 */
data class ChargingPoiPlaceExtension(
    val providerId: String?,
    val providerPlaceIds: List<String>,
    val chargePoints: List<ChargePoint> = emptyList(),
    val lastUpdated: Long? = null,
)
