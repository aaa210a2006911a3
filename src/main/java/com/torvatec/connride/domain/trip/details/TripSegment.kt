package com.torvatec.connride.domain.trip.details

/**
 * One continuous part of a trip's track: its points in the order they were driven.
 */
interface TripSegment {
    val points: List<TripPoint>
}
