/*
 * One list row: a planned track with its distance unit, start and end positions, and point counts.
 */
package com.torvatec.connride.ui.activity.tabs.planned

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.units.DistanceUnit

data class PlannedTrackItem(
    val plannedTrack: PlannedTrack,
    val distanceUnit: DistanceUnit,
    val departureDestinationPair: Pair<GeoPosition?, GeoPosition?>,
    val trackPointCount : Int,
    val wayPointCount: Int
) {
    /**
     * These are declared in the body, so equals, hashCode and copy ignore them, and a copy starts
     * false.
     */
    var selected = false
    var expanded = false
}
