package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.GeoPosition

/**
 * Turns addresses into positions and positions into addresses. The newest instance is the one in
 * use.
 */
abstract class Geocoding : NavigationComponent() {

    init {
        instance = this
    }

    abstract fun reverseGeocode(position: GeoPosition, listener: PoiSearchListener)

    abstract fun geocode(
        position: GeoPosition,
        address: String,
        mode: Search.SearchExecutionMode,
        outsideOfMap: Boolean,
        maxResults: Int,
        listener: PoiSearchListener
    )

    /** Places of the categories that [categoryFilter] ("category:a,b") names, around [position]. */
    open fun searchPoi(
        position: GeoPosition,
        query: String,
        radius: Int?,
        mode: Search.SearchExecutionMode,
        categoryFilter: String,
        outsideOfMap: Boolean,
        offset: Int,
        maxResults: Int,
        listener: PoiSearchListener
    ) = geocode(position, query, mode, outsideOfMap, maxResults, listener)

    companion object {
        private var instance: Geocoding? = null

        @JvmStatic
        fun getInstance(): Geocoding = instance ?: throw IllegalStateException("No geocoding component")
    }
}
