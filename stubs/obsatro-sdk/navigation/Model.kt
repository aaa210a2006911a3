// Stand-in for the navigation SDK's navigation model types (com.obsatro.sdk.navigation): states,
// reasons, options and listener interfaces that the app's adapters implement or call.
package com.obsatro.sdk.navigation

import com.obsatro.quantity.Distance
import com.obsatro.sdk.common.measures.UnitSystem
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.navigation.guidance.GuidanceAnnouncement
import com.obsatro.sdk.navigation.guidance.LaneGuidance
import com.obsatro.sdk.navigation.guidance.instruction.GuidanceInstruction
import com.obsatro.sdk.navigation.locationcontext.LocationContext
import com.obsatro.sdk.navigation.progress.RouteProgress
import com.obsatro.sdk.navigation.tracking.RouteTrackingState
import com.obsatro.sdk.routing.options.RoutePlanningOptions
import com.obsatro.sdk.routing.route.Route
import com.obsatro.sdk.routing.route.RouteStop
import java.util.Locale

enum class NavigationState { Idle, FreeDriving, ActiveGuidance }

data class RoutePlan(val route: Route, val routePlanningOptions: RoutePlanningOptions)

data class NavigationOptions(val activeRoutePlan: RoutePlan? = null)

sealed class RouteAddedReason {
    object NavigationStarted : RouteAddedReason()
    object ManuallyAdded : RouteAddedReason()
    object Deviated : RouteAddedReason()
}

enum class RouteUpdatedReason { Increment, Refresh, ManuallyUpdated }

sealed class UnitSystemType {
    data class Fixed(val unitSystem: UnitSystem) : UnitSystemType()
    object Dynamic : UnitSystemType()
}

data class MatchedLocation(val location: GeoLocation)

data class MapMatchingResult(val matchedLocation: MatchedLocation, val rawLocation: GeoLocation)

data class ActiveRouteSnapshot(val route: Route, val nextWaypoint: RouteStop?)
data class TripSnapshot(val activeRoute: ActiveRouteSnapshot?)
data class NavigationSnapshot(val tripSnapshot: TripSnapshot?)

fun interface ActiveRouteChangedListener { fun onActiveRouteChanged(activeRoute: Route) }
fun interface LocationContextUpdatedListener { fun onLocationContextUpdated(locationContext: LocationContext) }
fun interface LocationMapMatchedListener { fun onLocationMapMatched(mapMatchingResult: MapMatchingResult) }

interface DestinationArrivalListener { fun onDestinationArrived(route: Route) }
interface GuidanceUpdatedListener {
    fun onAnnouncementGenerated(announcement: GuidanceAnnouncement, shouldPlay: Boolean)
    fun onDistanceToNextInstructionChanged(distance: Distance, instructions: List<GuidanceInstruction>, towardsMillis: Int)
    fun onInstructionsChanged(instructions: List<GuidanceInstruction>)
}
interface LaneGuidanceUpdatedListener {
    fun onLaneGuidanceStarted(laneGuidance: LaneGuidance)
    fun onLaneGuidanceEnded(laneGuidance: LaneGuidance)
}
interface NavigationStateChangedListener { fun onNavigationStateChanged(navigationState: NavigationState) }
interface ProgressUpdatedListener { fun onProgressUpdated(progress: RouteProgress) }
interface RouteTrackingStateUpdatedListener { fun onRouteTrackingStateUpdated(routeTrackingState: RouteTrackingState) }
interface RouteUpdatedListener { fun onRouteUpdated(route: Route, reason: RouteUpdatedReason) }
interface WaypointArrivalListener {
    fun onWaypointArrived(waypoint: RouteStop, route: Route)
    fun onWaypointDeparted(waypoint: RouteStop, route: Route)
}
interface RouteAddedListener { fun onRouteAdded(route: Route, options: RoutePlanningOptions, reason: RouteAddedReason) }
interface LanguageChangedListener { fun onLanguageChanged(language: Locale) }
