// Stand-in for the navigation SDK's turn-by-turn engine (com.obsatro.sdk.navigation.TomTomNavigation),
// which can't be had. It follows the location provider: every fix is reported as map-matched (there
// is no road map), and while a route is guided the fix is projected onto the route's legs to give
// the progress along it, the remaining distance and time (at the route's own average speed), the
// distance to the next stop (the instructions are the stops), waypoint and destination arrival.
package com.obsatro.sdk.navigation

import com.obsatro.quantity.Distance
import com.obsatro.sdk.common.measures.UnitSystem
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.GeoPoint
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.location.OnLocationUpdateListener
import com.obsatro.sdk.navigation.guidance.GuidanceAnnouncement
import com.obsatro.sdk.navigation.guidance.instruction.GuidanceInstruction
import com.obsatro.sdk.navigation.guidance.instruction.InstructionType
import com.obsatro.sdk.navigation.locationcontext.LocationContext
import com.obsatro.sdk.navigation.progress.RouteProgress
import com.obsatro.sdk.navigation.progress.RouteStopProgress
import com.obsatro.sdk.navigation.tracking.RouteTrackingState
import com.obsatro.sdk.routing.route.Route
import com.obsatro.sdk.routing.route.RouteStop
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.cos
import kotlin.time.Duration.Companion.seconds

class TomTomNavigation(locationProvider: LocationProvider) {

    companion object {
        /** A stop counts as reached within this distance along the route. */
        const val ARRIVAL_DISTANCE_METERS = 25.0
        /** A fix farther than this from the route counts as a deviation. */
        const val DEVIATION_DISTANCE_METERS = 100.0
        /**
         * Each stop is announced at most once, the first time it is 200 m or less ahead, with a
         * fixed text. This stub generates no other announcements, while the SDK's engine voices
         * its turn instructions along the route.
         */
        private const val ANNOUNCEMENT_DISTANCE_METERS = 200.0
    }

    var locationProvider: LocationProvider = locationProvider
        private set
    var navigationState: NavigationState = NavigationState.Idle
        private set
    var preferredLanguage: Locale = Locale.getDefault()
        private set
    var unitSystem: UnitSystemType = UnitSystemType.Fixed(UnitSystem.Metric)
        private set
    var navigationSnapshot: NavigationSnapshot? = null
        private set

    private var routePlan: RoutePlan? = null
    private var passedStops = 0
    private var announcedStops = mutableSetOf<Int>()

    private val activeRouteChanged = CopyOnWriteArraySet<ActiveRouteChangedListener>()
    private val contextUpdated = CopyOnWriteArraySet<LocationContextUpdatedListener>()
    private val mapMatched = CopyOnWriteArraySet<LocationMapMatchedListener>()
    private val destinationArrival = CopyOnWriteArraySet<DestinationArrivalListener>()
    private val guidanceUpdated = CopyOnWriteArraySet<GuidanceUpdatedListener>()
    /**
     * Lane guidance listeners are stored but never called in this stub, so lane guidance never
     * starts or ends for them.
     */
    private val laneGuidanceUpdated = CopyOnWriteArraySet<LaneGuidanceUpdatedListener>()
    private val stateChanged = CopyOnWriteArraySet<NavigationStateChangedListener>()
    private val progressUpdated = CopyOnWriteArraySet<ProgressUpdatedListener>()
    private val trackingUpdated = CopyOnWriteArraySet<RouteTrackingStateUpdatedListener>()
    /**
     * Route updated listeners are never called here either: a guided route is never refreshed or
     * extended.
     */
    private val routeUpdated = CopyOnWriteArraySet<RouteUpdatedListener>()
    private val waypointArrival = CopyOnWriteArraySet<WaypointArrivalListener>()
    private val routeAdded = CopyOnWriteArraySet<RouteAddedListener>()
    private val languageChanged = CopyOnWriteArraySet<LanguageChangedListener>()

    private val locationListener = OnLocationUpdateListener { onLocation(it) }

    /** Starts free driving, or guidance along the route plan of [options]. */
    @JvmOverloads
    fun start(options: NavigationOptions = NavigationOptions()) {
        locationProvider.addOnLocationUpdateListener(locationListener)
        val plan = options.activeRoutePlan
        routePlan = plan
        passedStops = 0
        announcedStops.clear()
        if (plan == null) {
            navigationSnapshot = null
            setState(NavigationState.FreeDriving)
        } else {
            navigationSnapshot = snapshot(plan.route)
            setState(NavigationState.ActiveGuidance)
            routeAdded.forEach { it.onRouteAdded(plan.route, plan.routePlanningOptions, RouteAddedReason.NavigationStarted) }
            activeRouteChanged.forEach { it.onActiveRouteChanged(plan.route) }
            guidanceUpdated.forEach { it.onInstructionsChanged(instructions(plan.route)) }
        }
    }

    fun stop() {
        locationProvider.removeOnLocationUpdateListener(locationListener)
        routePlan = null
        navigationSnapshot = null
        setState(NavigationState.Idle)
    }

    fun setLocationProvider(provider: LocationProvider) {
        locationProvider.removeOnLocationUpdateListener(locationListener)
        locationProvider = provider
        if (navigationState != NavigationState.Idle) provider.addOnLocationUpdateListener(locationListener)
    }

    /**
     * The unit system is only stored. Distances in progress reports and the announcement texts
     * stay in meters whatever is set.
     */
    fun setUnitSystem(unitSystemType: UnitSystemType) {
        unitSystem = unitSystemType
    }

    /**
     * Listeners hear the new language, but the announcement texts built here stay in English; the
     * language is only passed along with them.
     */
    fun setPreferredLanguage(locale: Locale) {
        preferredLanguage = locale
        languageChanged.forEach { it.onLanguageChanged(locale) }
    }

    private fun setState(state: NavigationState) {
        if (state != navigationState) {
            navigationState = state
            stateChanged.forEach { it.onNavigationStateChanged(state) }
        }
    }

    private fun onLocation(location: GeoLocation) {
        mapMatched.forEach { it.onLocationMapMatched(MapMatchingResult(MatchedLocation(location), location)) }
        // The location context carries only the location's speed, with no road or speed limit
        // data, as there is no road map here.
        contextUpdated.forEach { it.onLocationContextUpdated(LocationContext(speed = location.speed)) }
        val plan = routePlan ?: return
        val route = plan.route
        val (along, offRoute) = project(route, location.position)
        // Going off the route is only reported through the tracking state. No new route is
        // planned, so the Deviated reason is never sent to route added listeners.
        trackingUpdated.forEach { it.onRouteTrackingStateUpdated(RouteTrackingState(offRoute > DEVIATION_DISTANCE_METERS)) }
        val length = route.summary.length.inMeters()
        val secondsPerMeter = if (length > 0) route.summary.travelTime.inWholeMilliseconds / 1000.0 / length else 0.0
        val stops = route.routeStops
        // Waypoints (not the origin) passed since the last fix.
        for (index in maxOf(passedStops, 1) until stops.size - 1) {
            if (stops[index].routeOffset.inMeters() - along > ARRIVAL_DISTANCE_METERS) break
            // A waypoint within 25 m along the route is reported as arrived and then departed in
            // the same location update, rather than departure waiting until the vehicle leaves it.
            waypointArrival.forEach { it.onWaypointArrived(stops[index], route) }
            waypointArrival.forEach { it.onWaypointDeparted(stops[index], route) }
            passedStops = index + 1
        }
        val remainingStops = stops.drop(maxOf(passedStops, 1))
        navigationSnapshot = snapshot(route)
        // The remaining traffic delay is always zero in this stub, as no traffic is known.
        val progress = RouteProgress(
            distanceAlongRoute = Distance.meters(along),
            remainingDistance = Distance.meters(length - along),
            remainingTime = ((length - along) * secondsPerMeter).seconds,
            remainingTrafficDelay = 0.seconds,
            remainingRouteStopsProgress = remainingStops.map {
                val meters = it.routeOffset.inMeters() - along
                RouteStopProgress(it.id, Distance.meters(meters), (meters * secondsPerMeter).seconds)
            }
        )
        progressUpdated.forEach { it.onProgressUpdated(progress) }
        val next = remainingStops.firstOrNull() ?: return
        val toNext = next.routeOffset.inMeters() - along
        val nextInstructions = instructions(route).filter { it.routeOffset.inMeters() >= next.routeOffset.inMeters() }
        guidanceUpdated.forEach {
            it.onDistanceToNextInstructionChanged(Distance.meters(toNext), nextInstructions, (toNext * secondsPerMeter * 1000).toInt())
        }
        val nextIndex = stops.indexOf(next)
        if (toNext <= ANNOUNCEMENT_DISTANCE_METERS && announcedStops.add(nextIndex)) {
            val instruction = nextInstructions.first()
            val text = if (next == stops.last()) "In ${toNext.toInt()} m you reach your destination"
            else "In ${toNext.toInt()} m you reach your waypoint"
            val announcement = GuidanceAnnouncement(instruction.id, preferredLanguage, text, "<speak>$text</speak>", Distance.meters(toNext))
            guidanceUpdated.forEach { it.onAnnouncementGenerated(announcement, true) }
        }
        // On arrival the route is no longer tracked; the guidance stays active until it is stopped.
        if (next == stops.last() && toNext <= ARRIVAL_DISTANCE_METERS) {
            routePlan = null
            navigationSnapshot = null
            destinationArrival.forEach { it.onDestinationArrived(route) }
        }
    }

    private fun snapshot(route: Route) =
        NavigationSnapshot(TripSnapshot(ActiveRouteSnapshot(route, route.routeStops.drop(maxOf(passedStops, 1)).dropLast(1).firstOrNull())))

    private fun instructions(route: Route) = route.instructions.mapIndexed { index, instruction ->
        val type = when (index) {
            0 -> InstructionType.Departure
            route.instructions.size - 1 -> InstructionType.Arrival
            else -> InstructionType.Waypoint
        }
        GuidanceInstruction(instruction.id, type, instruction.routeOffset)
    }

    /** Offset along the route (m) of the point nearest to [point], and its distance from the route (m). */
    private fun project(route: Route, point: GeoPoint): Pair<Double, Double> {
        val points = route.routePoints
        if (points.size < 2) return 0.0 to (points.firstOrNull()?.coordinate?.distanceTo(point)?.inMeters() ?: 0.0)
        var best = Double.MAX_VALUE to 0.0
        for (i in 0 until points.size - 1) {
            val a = points[i]
            val b = points[i + 1]
            // Local plane around a: x east, y north, in meters.
            val mPerDegLat = 111_320.0
            val mPerDegLon = 111_320.0 * cos(Math.toRadians(a.coordinate.latitude))
            val bx = (b.coordinate.longitude - a.coordinate.longitude) * mPerDegLon
            val by = (b.coordinate.latitude - a.coordinate.latitude) * mPerDegLat
            val px = (point.longitude - a.coordinate.longitude) * mPerDegLon
            val py = (point.latitude - a.coordinate.latitude) * mPerDegLat
            val len2 = bx * bx + by * by
            val t = if (len2 == 0.0) 0.0 else ((px * bx + py * by) / len2).coerceIn(0.0, 1.0)
            val dx = px - t * bx
            val dy = py - t * by
            val distance = Math.sqrt(dx * dx + dy * dy)
            if (distance < best.first) {
                val segment = b.routeOffset.inMeters() - a.routeOffset.inMeters()
                best = distance to (a.routeOffset.inMeters() + t * segment)
            }
        }
        return best.second to best.first
    }

    fun addActiveRouteChangedListener(l: ActiveRouteChangedListener) { activeRouteChanged.add(l) }
    fun removeActiveRouteChangedListener(l: ActiveRouteChangedListener) { activeRouteChanged.remove(l) }
    fun addLocationContextUpdatedListener(l: LocationContextUpdatedListener) { contextUpdated.add(l) }
    fun removeLocationContextUpdatedListener(l: LocationContextUpdatedListener) { contextUpdated.remove(l) }
    fun addLocationMapMatchedListener(l: LocationMapMatchedListener) { mapMatched.add(l) }
    fun removeLocationMapMatchedListener(l: LocationMapMatchedListener) { mapMatched.remove(l) }
    fun addDestinationArrivalListener(l: DestinationArrivalListener) { destinationArrival.add(l) }
    fun removeDestinationArrivalListener(l: DestinationArrivalListener) { destinationArrival.remove(l) }
    fun addGuidanceUpdatedListener(l: GuidanceUpdatedListener) { guidanceUpdated.add(l) }
    fun removeGuidanceUpdatedListener(l: GuidanceUpdatedListener) { guidanceUpdated.remove(l) }
    fun addLaneGuidanceUpdatedListener(l: LaneGuidanceUpdatedListener) { laneGuidanceUpdated.add(l) }
    fun removeLaneGuidanceUpdatedListener(l: LaneGuidanceUpdatedListener) { laneGuidanceUpdated.remove(l) }
    fun addNavigationStateChangedListener(l: NavigationStateChangedListener) { stateChanged.add(l) }
    fun removeNavigationStateChangedListener(l: NavigationStateChangedListener) { stateChanged.remove(l) }
    fun addProgressUpdatedListener(l: ProgressUpdatedListener) { progressUpdated.add(l) }
    fun removeProgressUpdatedListener(l: ProgressUpdatedListener) { progressUpdated.remove(l) }
    fun addRouteTrackingStateUpdatedListener(l: RouteTrackingStateUpdatedListener) { trackingUpdated.add(l) }
    fun removeRouteTrackingStateUpdatedListener(l: RouteTrackingStateUpdatedListener) { trackingUpdated.remove(l) }
    fun addRouteUpdatedListener(l: RouteUpdatedListener) { routeUpdated.add(l) }
    fun removeRouteUpdatedListener(l: RouteUpdatedListener) { routeUpdated.remove(l) }
    fun addWaypointArrivalListener(l: WaypointArrivalListener) { waypointArrival.add(l) }
    fun removeWaypointArrivalListener(l: WaypointArrivalListener) { waypointArrival.remove(l) }
    fun addRouteAddedListener(l: RouteAddedListener) { routeAdded.add(l) }
    fun removeRouteAddedListener(l: RouteAddedListener) { routeAdded.remove(l) }
    fun addLanguageChangedListener(l: LanguageChangedListener) { languageChanged.add(l) }
    fun removeLanguageChangedListener(l: LanguageChangedListener) { languageChanged.remove(l) }
}
