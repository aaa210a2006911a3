/*
 * Immutable latitude and longitude pair implementing TripPoint for segment point lists.
 */
package com.torvatec.connride.ui.widget

import com.torvatec.connride.domain.trip.details.TripPoint

internal data class TrackPoint(override val latitude: Double, override val longitude: Double) : TripPoint
