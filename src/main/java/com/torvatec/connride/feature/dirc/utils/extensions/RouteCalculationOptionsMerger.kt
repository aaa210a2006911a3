package com.torvatec.connride.feature.dirc.utils.extensions

import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition

/**
 * This method copies the start and destination of the current [RouteCalculationOptions] into the other
 * [RouteCalculationOptions], if present. Without other options the current [RouteCalculationOptions] are returned,
 * or null if both attributes destination and start are equal to [GeoPosition.INVALID].
 *
 * @param other The other object to merge the [RouteCalculationOptions] with.
 *
 * @return the resulting [RouteCalculationOptions]
 */
fun RouteCalculationOptions.mergeOptions(other: RouteCalculationOptions?): RouteCalculationOptions? {
    // Keeps all other settings from other; only start and destination come from this.
    val copy = other?.copy(start = this.start, destination = this.destination)
    // One valid endpoint is enough to return this; null only when both are INVALID.
    return copy ?: if (this.start == GeoPosition.INVALID && this.destination == GeoPosition.INVALID) null else this
}
