package com.torvatec.connride.domain.search

import com.torvatec.connride.navigation.model.GeoPosition

/**
 * A charging-station search around [position]: an optional free-text [query] and the search
 * radius [maxDistance] in metres (null: no radius).
 */
data class ChargingStationSearchQuery(
    val position: GeoPosition?,
    val query: String? = null,
    val maxDistance: Double? = null,
)
