package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.Poi

/**
 * A [SearchResult] of the newer search, with the [distance] from the search position and, for
 * searches along a route, the [detourDistance] (meters).
 */
class SearchResultItem(address: Address, poi: Poi?) : SearchResult(address, poi) {

    var distance: Int = 0

    var detourDistance: Double? = null
}
