package com.torvatec.connride.ui.trip.details

import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.model.GeoPosition

import java.util.Date

/**
 * Plain holder: every field except distance may be null, and state is the only field that can be
 * reassigned.
 */
class TripDetailsItem (
    val photosEnabled: Long,
    val date: Date?,
    var state: Speed?,
    val averageSpeed: Float?,
    val rating: Int?,
    val distance: TripDistance,
    val elevation: Acceleration?,
    val position: GeoPosition?,
    val maxSpeed: Float?,
    val hasPhotos: Boolean?,
    val hasCockpit: Boolean?
)
