// Stand-in for the navigation SDK's route planning options (com.obsatro.sdk.routing.options):
// itinerary, legs and the other option types that RoutePlanningOptions (the project's own file)
// and the route planner adapter use.
package com.obsatro.sdk.routing.options

import com.obsatro.quantity.Angle
import com.obsatro.sdk.location.GeoPoint
import com.obsatro.sdk.location.Place
import com.obsatro.sdk.routing.options.calculation.RouteType
import kotlin.time.Duration

data class ItineraryPoint(val place: Place, val heading: Angle? = null, val pauseTime: Duration = Duration.ZERO)

data class Itinerary(
    val origin: ItineraryPoint,
    val destination: ItineraryPoint,
    val waypoints: List<ItineraryPoint> = emptyList()
)

data class RouteLegOptions(val supportingPoints: List<GeoPoint> = emptyList(), val routeType: RouteType? = null)

data class ChargingOptions(val minChargeAtDestination: Double, val minChargeAtChargingStops: Double)

enum class RouteInformationMode { Complete, FirstIncrement }
