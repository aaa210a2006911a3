/*
 * Removes alternative routes that are duplicates of one another or differ too little from what
 * remains of the current route.
 */
package com.torvatec.connride.domain.navigation.alternative

import com.torvatec.connride.event.events.navigation.GuidingInfo.RouteProgress
import com.torvatec.connride.navigation.model.Route
import kotlin.math.abs

object AlternativeRouteFilter {

    // filter for at least 2% difference to remaining distance and remaining time
    private const val difference = 0.02

    fun filterRoutes(routes: List<Route>?, routeProgress: RouteProgress?): List<Route> {
        // Without progress, or with remaining distance or time not above zero, routes pass
        // unfiltered, which also keeps the divisions below off zero.
        if (routeProgress == null || routeProgress.distanceToDestination.roundedMeters() <= 0 || routeProgress.timeToDestination <= 0) {
            return routes ?: emptyList()
        }

        // routes with the same distance and time are treated as duplicates
        return routes?.distinctBy { route ->
            listOf(route.lengthInMeters, route.durationInSeconds)
        }?.filter { route ->
            val distanceDiff = routeProgress.distanceToDestination.roundedMeters() - route.lengthInMeters
            val timeDiff = routeProgress.timeToDestination - route.durationInSeconds
            val distanceDiffPercent = abs(distanceDiff).toDouble() / routeProgress.distanceToDestination.roundedMeters()
            val timeDiffPercent = abs(timeDiff).toDouble() / routeProgress.timeToDestination
            // With 10000 m and 600 s remaining, a 10150 m, 606 s route differs by 1.5% and 1%, so
            // it is dropped; at 10300 m it differs by 3% and is kept.
            distanceDiffPercent > difference || timeDiffPercent > difference
        } ?: emptyList()
    }
}
