/*
 * Sets the maneuver distance bar to the next maneuver's distance as a percentage of the threshold
 * distance, or hides it.
 */
@file:JvmName("ManeuverBarKt")
package com.torvatec.connride.feature.cradle.ui.view

import android.view.View
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.units.DistanceUnit

fun ManeuverDistanceBar.updateDistanceBar(guidingInfo: GuidingInfo?) {
    val progress = guidingInfo?.getRouteProgress()
    val threshold = progress?.thresholdDistance
    val nextManeuver = progress?.nextManeuverDistance

    val scaled = when {
        threshold == null || nextManeuver == null -> null
        // Both values are taken in meters and truncated: 50 m of a 200 m threshold gives level 25.
        // There is no upper clamp, and a non-positive threshold hides the bar.
        threshold > TripDistance(0.0) -> (100 * nextManeuver.valueIn(DistanceUnit.M) / threshold.valueIn(DistanceUnit.M)).toInt()
        else -> null
    }

    if (scaled != null) {
        level = scaled
        visibility = View.VISIBLE
    } else {
        visibility = View.INVISIBLE
    }
}
