/*
 * Holds one latitude/longitude point of a recorded track, with value equality over both
 * coordinates.
 */
package com.torvatec.connride.ui.activity

import com.torvatec.connride.domain.trip.details.TripPoint

class RecordedTrackPointModel(override val latitude: Double, override val longitude: Double) : TripPoint {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordedTrackPointModel) return false

        // compareTo is used rather than ==, so NaN equals NaN, and 0.0 differs from -0.0.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * latitude.hashCode() + longitude.hashCode()
    }

    override fun toString(): String {
        return "RecordedTrackPointModel(lat=$latitude, long=$longitude)"
    }
}
