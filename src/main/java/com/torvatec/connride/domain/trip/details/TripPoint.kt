package com.torvatec.connride.domain.trip.details

/**
 * One point of a trip's track, in degrees.
 */
interface TripPoint {
    val latitude: Double
    val longitude: Double
}
