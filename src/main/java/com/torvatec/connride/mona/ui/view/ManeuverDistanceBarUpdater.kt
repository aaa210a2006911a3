/*
 * Shows a ManeuverDistanceBar's level as the next maneuver's distance in percent of the route's
 * threshold distance, and hides the bar when either distance is missing.
 */
package com.torvatec.connride.mona.ui.view

import android.view.View
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.units.DistanceUnit

fun ManeuverDistanceBar.updateDistanceBar(guidingInfo: GuidingInfo?) {
    val routeProgress = guidingInfo?.routeProgress

    val thresholdDistance = routeProgress?.thresholdDistance
    val nextManeuverDistance = routeProgress?.nextManeuverDistance

    // Example: 150 m left of a 300 m threshold gives 50. A zero or negative threshold hides the
    // bar rather than being divided by.
    val percentage: Int? = if (thresholdDistance == null || nextManeuverDistance == null || thresholdDistance <= TripDistance(0.0)) {
        null
    } else {
        (100 * nextManeuverDistance.valueIn(DistanceUnit.M) / thresholdDistance.valueIn(DistanceUnit.M)).toInt()
    }

    if (percentage != null) {
        level = percentage
        visibility = View.VISIBLE
    } else {
        visibility = View.INVISIBLE
    }
}
