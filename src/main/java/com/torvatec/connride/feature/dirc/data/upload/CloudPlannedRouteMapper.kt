package com.torvatec.connride.feature.dirc.data.upload

import com.amazonaws.amplify.generated.graphql.CreateCloudPlannedRouteMutation
import com.amazonaws.amplify.generated.graphql.DeleteCloudPlannedRouteMutation
import com.amazonaws.amplify.generated.graphql.UpdateCloudPlannedRouteMutation
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import type.CloudPlannedRouteSource
import type.LocationInput

/**
 * Null or any unlisted cloud source falls back to IMPORTED rather than failing the mapping.
 */
fun toPlannedSource(source: CloudPlannedRouteSource?) = when (source) {
    CloudPlannedRouteSource.Imported_As_Waypoints -> PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
    CloudPlannedRouteSource.Imported -> PlannedTrack.Source.IMPORTED
    CloudPlannedRouteSource.Planned -> PlannedTrack.Source.PLANNED
    else -> PlannedTrack.Source.IMPORTED
}

/**
 * An invalid position sends no location at all; a NaN coordinate is sent as a null field, not NaN.
 */
fun GeoPosition.toCloudPosition(): LocationInput? =
    if (!isValid()) {
        null
    } else {
        LocationInput.builder()
            .latitude(latitude.takeIf { !it.isNaN() })
            .longitude(longitude.takeIf { !it.isNaN() })
            .build()
    }

/**
 * Each generated mutation has its own location type, so this mapping repeats per mutation; a null
 * location becomes GeoPosition.INVALID.
 */
fun createEndLocationToPosition(location: CreateCloudPlannedRouteMutation.EndLocation?): GeoPosition =
    location?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun createStartLocationToPosition(location: CreateCloudPlannedRouteMutation.StartLocation?): GeoPosition =
    location?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun deleteEndLocationToPosition(location: DeleteCloudPlannedRouteMutation.EndLocation?): GeoPosition =
    location?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun deleteStartLocationToPosition(location: DeleteCloudPlannedRouteMutation.StartLocation?): GeoPosition =
    location?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun updateEndLocationToPosition(location: UpdateCloudPlannedRouteMutation.EndLocation?): GeoPosition =
    location?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID

fun updateStartLocationToPosition(location: UpdateCloudPlannedRouteMutation.StartLocation?): GeoPosition =
    location?.let { GeoPosition(it.latitude() as Double, it.longitude() as Double) } ?: GeoPosition.INVALID
