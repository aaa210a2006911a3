package com.torvatec.connride.location

import com.torvatec.connride.navigation.model.GeoPosition

/**
 * The outcome of a location request: a fix, no known fix, or a missing location permission.
 */
sealed class LocationResult {
    object NoPosition : LocationResult()
    object PermissionDenied : LocationResult()
    data class Success(val data: GeoPosition) : LocationResult()
}
