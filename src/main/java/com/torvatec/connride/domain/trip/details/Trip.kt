package com.torvatec.connride.domain.trip.details

import com.torvatec.connride.foundation.BikeDescription.BikeCategory
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import java.util.Date

/**
 * A trip as the trip screens and the trip outline show it: its track, pictures, bike and figures.
 */
interface Trip {
    val trackImages: List<RecordedTrackImage>
    val segments: List<TripSegment>
    val bikeName: String?
    val bikeCategory: BikeCategory?
    val startDate: Date
    val distanceMetric: TripDistance
    val durationMillis: Long
    val speedStatistic: Speed?
    val isOngoing: Boolean
    val title: String
    val averageSpeed: Temperature?
    val maxSpeed: Temperature?
    val speedMetric: TripDistance?
    val elevationMetric: TripDistance?
}
