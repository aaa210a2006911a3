package com.torvatec.connride.ui.widget

import com.torvatec.connride.domain.trip.details.TripPoint

/**
 * Latitude/longitude pair adapting repository points to TripPoint.
 */
internal data class TrackPoint(override val lat: Double, override val long: Double) : TripPoint
