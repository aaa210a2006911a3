/*
 * Turns a cloud planned route from the user-data query into route calculation options by mapping
 * its two locations to GeoPosition values. Invalid or partial locations produce marker values
 * rather than exceptions.
 */
package com.torvatec.connride.feature.dirc.data.query

import com.amazonaws.amplify.generated.graphql.ListUserDataQuery
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition

fun ListUserDataQuery.AsCloudPlannedRoute.toRouteCalculationOptions(): RouteCalculationOptions {
    val startPosition = this.l().toGeoPosition()
    val endPosition = this.e().toGeoPosition()

    return RouteCalculationOptions(
        startPosition,
        endPosition
    )
}

/**
 * A null location gives GeoPosition.INVALID. A location with one null coordinate keeps the other
 * and puts NaN in its place: a=48.1 with b=null gives GeoPosition(48.1, NaN).
 */
fun ListUserDataQuery.EndLocation?.toGeoPosition(): GeoPosition =
    this?.let {
        GeoPosition(this.a()?.toDouble() ?: Double.NaN, this.b()?.toDouble() ?: Double.NaN)
    } ?: GeoPosition.INVALID

/**
 * Follows the same rule as the EndLocation mapper. A separate extension is needed because the
 * generated StartLocation type is distinct.
 */
fun ListUserDataQuery.StartLocation?.toGeoPosition(): GeoPosition =
    this?.let {
        GeoPosition(this.a()?.toDouble() ?: Double.NaN, this.b()?.toDouble() ?: Double.NaN)
    } ?: GeoPosition.INVALID
