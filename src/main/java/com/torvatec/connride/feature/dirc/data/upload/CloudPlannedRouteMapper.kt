/*
 * Converts between the cloud GraphQL route types and the local planned-track types. The cloud
 * source enum maps to PlannedTrack.Source, and a GeoPosition becomes a LocationInput for sending.
 * Start and end locations from create, delete and update mutation responses become GeoPosition
 * values, and a null location gives GeoPosition.INVALID.
 */
package com.torvatec.connride.feature.dirc.data.upload

import com.amazonaws.amplify.generated.graphql.CreateCloudPlannedRouteMutation
import com.amazonaws.amplify.generated.graphql.DeleteCloudPlannedRouteMutation
import com.amazonaws.amplify.generated.graphql.UpdateCloudPlannedRouteMutation
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import type.CloudPlannedRouteSource
import type.LocationInput

/**
 * A null source, or any constant not listed below, falls back to IMPORTED, so the result is never
 * null.
 */
fun CloudPlannedRouteSource?.toPlannedSource() = when (this) {
    CloudPlannedRouteSource.Imported_As_Waypoints -> PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
    CloudPlannedRouteSource.Imported -> PlannedTrack.Source.IMPORTED
    CloudPlannedRouteSource.Planned -> PlannedTrack.Source.PLANNED
    else -> PlannedTrack.Source.IMPORTED
}

/**
 * An invalid position yields null instead of a LocationInput; for a valid one, any coordinate that
 * is still NaN is sent as a null field instead of NaN.
 */
fun GeoPosition.toCloudPosition(): LocationInput? =
    if (!isValid()) {
        null
    } else {
        LocationInput.builder()
            .lat(latitude.takeIf { !it.isNaN() })
            .lon(longitude.takeIf { !it.isNaN() })
            .build()
    }

/**
 * Each of the six converters below has the same shape: it casts the response latitude and
 * longitude to Double and builds a GeoPosition from them.
 */
fun CreateCloudPlannedRouteMutation.EndLocation?.createEndLocationToPosition(): GeoPosition =
    this?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun CreateCloudPlannedRouteMutation.StartLocation?.createStartLocationToPosition(): GeoPosition =
    this?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun DeleteCloudPlannedRouteMutation.EndLocation?.deleteEndLocationToPosition(): GeoPosition =
    this?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun DeleteCloudPlannedRouteMutation.StartLocation?.deleteStartLocationToPosition(): GeoPosition =
    this?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun UpdateCloudPlannedRouteMutation.EndLocation?.updateEndLocationToPosition(): GeoPosition =
    this?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun UpdateCloudPlannedRouteMutation.StartLocation?.updateStartLocationToPosition(): GeoPosition =
    this?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID
