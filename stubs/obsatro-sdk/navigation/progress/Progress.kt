// Stand-in for the navigation SDK's route progress (com.obsatro.sdk.navigation.progress).
package com.obsatro.sdk.navigation.progress

import com.obsatro.quantity.Distance
import com.obsatro.sdk.routing.route.RouteStopId
import kotlin.time.Duration

data class RouteStopProgress(
    val routeStopId: RouteStopId,
    val remainingDistance: Distance,
    val remainingTime: Duration,
    val remainingTrafficDelay: Duration = Duration.ZERO
)

data class RouteProgress(
    val distanceAlongRoute: Distance,
    val remainingDistance: Distance,
    val remainingTime: Duration,
    val remainingTrafficDelay: Duration,
    val remainingRouteStopsProgress: List<RouteStopProgress>
)
