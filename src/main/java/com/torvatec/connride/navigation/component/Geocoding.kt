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

    companion object {
        private var instance: Geocoding? = null

        @JvmStatic
        fun getInstance(): Geocoding = instance ?: throw IllegalStateException("No geocoding component")
    }
}
