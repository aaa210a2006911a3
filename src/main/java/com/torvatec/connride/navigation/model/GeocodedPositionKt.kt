package com.torvatec.connride.navigation.model

/**
 * In case of a given [GeocodedPosition] simply that is returned, and otherwise a new [GeocodedPosition] is created
 * with coordinates [GeoPosition.latitude] and [GeoPosition.longitude] only.
 */
fun GeoPosition.toGeocodedPosition(): GeocodedPosition = when (this) {
        is GeocodedPosition -> this
        else -> GeocodedPosition(latitude = latitude, longitude = longitude)
    }
