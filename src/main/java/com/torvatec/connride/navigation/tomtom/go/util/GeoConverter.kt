package com.torvatec.connride.navigation.tomtom.go.util

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapPosition
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.GeoPoint

/** Conversions between the app's positions and the navigation SDK's coordinates and fixes. */
object GeoConverter {

    fun toGeoPoint(position: GeoPosition): GeoPoint = GeoPoint(position.latitude, position.longitude)

    fun toGeoPosition(point: GeoPoint): GeoPosition = GeoPosition(point.latitude, point.longitude)

    fun toMapPosition(location: GeoLocation): MapPosition = MapPosition(toGeoPosition(location.position)).apply {
        location.course?.let { heading = it.inDegrees() }
        location.speed?.let { speed = it.inMetersPerSecond().toFloat() }
        location.accuracy?.let { accuracy = it.inMeters().toInt() }
        location.altitude?.let { elevation = it }
        time = location.timestamp
        positionType = MapPosition.PositionType.GNSS
    }
}

fun GeoPosition.toGeoPoint(): GeoPoint = GeoConverter.toGeoPoint(this)

fun GeoPosition.toGeopoint(): GeoPoint = GeoConverter.toGeoPoint(this)

fun GeoPoint.toGeoPosition(): GeoPosition = GeoConverter.toGeoPosition(this)
