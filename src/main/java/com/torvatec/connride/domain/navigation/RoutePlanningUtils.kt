/*
 * Builds and edits the RouteCalculationOptions (start, ordered waypoints, destination, optional
 * track) that drive route calculation. Track-based options come from trip segments or planned
 * tracks, layered over defaults read from settings. An existing route's options are edited by an
 * InsertionMethod, and most of these delegate to a smallest-detour search along the start,
 * waypoints, destination chain. Live-navigation helpers read the active guiding session from
 * NavigationManager to list or skip upcoming waypoints, returning an empty list or null when there
 * is no session, route or options. The start-replacing helpers reverse-geocode through suspend
 * calls, so they must run in a coroutine.
 */
package com.torvatec.connride.domain.navigation

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.waypointPositionsAfter
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.extensions.fallbackForRelease
import java.util.logging.Logger
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent


// Utility to build route calculation options from local tracks (TripDetails or PlannedTrack) and to insert
// waypoints into existing route calculation options.

object RoutePlanningUtils {

    //constants
    private const val MAX_DETOUR_DISTANCE_TILL_RECALCULATION = 500.0

    /**
     * Strategies for placing one new point into existing options; each returns a modified copy and
     * leaves the input options unchanged.
     */
    sealed class InsertionMethod {
        abstract fun insertWaypoint(options: RouteCalculationOptions, waypoint: GeoPosition):
            RouteCalculationOptions

        /**
         * Uses the smallest-detour slot between consecutive points, so the point always becomes a
         * waypoint and never the destination unless the search finds no slot.
         */
        object DefaultInsertion : InsertionMethod() {
            override fun insertWaypoint(options: RouteCalculationOptions, waypoint: GeoPosition):
                RouteCalculationOptions = insertWaypointNearest(options, waypoint, false)
        }


        /**
         * Like DefaultInsertion, but if the point is closer to the current destination than the
         * best detour, it becomes the new destination and the old destination turns into the last
         * waypoint.
         */
        object NearestInsertion : InsertionMethod() {
            override fun insertWaypoint(options: RouteCalculationOptions, waypoint: GeoPosition):
                RouteCalculationOptions = insertWaypointNearest(options, waypoint, true)
        }

        /**
         * The old destination moves to the end of the waypoint list, so the point is visited after
         * every existing stop.
         */
        object AppendDestination : InsertionMethod() {
            override fun insertWaypoint(options: RouteCalculationOptions, waypoint: GeoPosition):
                RouteCalculationOptions = options.copy(
                    destination = waypoint,
                    waypoints = options.waypoints + options.destination
                )
        }

        /**
         * The point is visited first after the start, ahead of every existing waypoint.
         */
        object PrependWaypoint : InsertionMethod() {
            override fun insertWaypoint(options: RouteCalculationOptions, waypoint: GeoPosition):
                RouteCalculationOptions = options.copy(
                    waypoints = mutableListOf(waypoint) + options.waypoints
                )
        }

        /** Makes the given point the new start and drops the waypoints up to its insertion position */
        object SetAsStart: InsertionMethod() {
            /**
             * Result shapes: if the smallest-detour search already put the point at the start, the
             * old start stays as the first waypoint; otherwise every waypoint up to and including
             * the inserted one is dropped.
             */
            override fun insertWaypoint(options: RouteCalculationOptions, waypoint: GeoPosition):
                RouteCalculationOptions {
                var routeByCurrentOptions = insertWaypointNearest(
                    routeCalculationOptions = options,
                    waypoint = waypoint,
                    detectDifferentDestination = false,
                    detectDifferentStart = true
                )
                // A different start means the point landed among the waypoints. Example: waypoints
                // [A, X, B] after insertion become [B] with X as start.
                if (routeByCurrentOptions.start != waypoint) {
                    val remainingWaypoints = routeByCurrentOptions.waypoints.toMutableList()
                    val iter = remainingWaypoints.listIterator()
                    // The element is removed before it is compared, so the match itself is also
                    // dropped; the loop stops at the first point equal to the waypoint.
                    while (iter.hasNext()) {
                        val wp = iter.next()
                        iter.remove()
                        if (wp == waypoint)
                            break
                    }

                    routeByCurrentOptions = routeByCurrentOptions.copy(
                        start = waypoint,
                        waypoints = remainingWaypoints
                    )
                }
                return routeByCurrentOptions
            }
        }
    }

    /**
     * Rebases the route's options on the live situation, then applies the insertion method to the
     * result.
     */
    fun buildInsertOptions(
        route: Route,
        waypointToInsert: GeoPosition,
        insertionMethod: InsertionMethod = InsertionMethod.DefaultInsertion,
        currentPosition: GeoPosition? = null,
        currentLeg: Int? = null
    ): RouteCalculationOptions {
        // fallbackForRelease is given the settings-based defaults from createDefaultOptions2 for
        // the case where the route has no options of its own.
        val defaultRouteCalculationOptions: RouteCalculationOptions =
            route.routeCalculationOptions.fallbackForRelease(createDefaultOptions2())

        // With a leg index, only the waypoints after that leg are kept, so stops already passed
        // are not inserted again; without one, the stored waypoints are used.
        val waypoints = currentLeg
            ?.let { route.waypointPositionsAfter(currentLeg) }

        return defaultRouteCalculationOptions.let { routeCalculationOptions ->
            routeCalculationOptions.copy(
                start = currentPosition ?: routeCalculationOptions.start,
                waypoints = waypoints ?: routeCalculationOptions.waypoints
            )
        }.let {
            insertionMethod.insertWaypoint(it, waypointToInsert)
        }
    }

    /**
     * Looks up DefaultRouteSettings through Koin on every call, so each caller gets freshly
     * converted defaults.
     */
    fun createDefaultOptions2(): RouteCalculationOptions {
        return KoinJavaComponent.get(DefaultRouteSettings::class.java).toRouteCalculationOptions()
    }

    suspend fun createOptionsFromPositionOntoRoute(options: RouteCalculationOptions, currentPosition: GeoPosition):
        RouteCalculationOptions {
        // The position is reverse-geocoded first, so the new start carries the geocoded form
        // rather than the raw coordinates.
        val geocodedPosition = GeocodingHelper.reverseGeocodeSuspend(currentPosition)

        return InsertionMethod.SetAsStart.insertWaypoint(options, geocodedPosition)
    }

    // The navigation is deemed as off-route if we are away from start of the route
    fun isOffRoute(currentRouteCalculationOptions: RouteCalculationOptions?, currentPosition: GeoPosition):
        Boolean = (currentRouteCalculationOptions?.start?.distanceTo(currentPosition)
        ?: 0.0) > MAX_DETOUR_DISTANCE_TILL_RECALCULATION

    /**
     * Adds given waypoint to routing options at the insertion point with the smallest detour. Optionally the
     * waypoint may become the new start or the new destination.
     */
    private fun insertWaypointNearest(
        routeCalculationOptions: RouteCalculationOptions,
        waypoint: GeoPosition,
        detectDifferentDestination: Boolean = false,
        detectDifferentStart: Boolean = false
    ): RouteCalculationOptions {
        val routeCoordinates = listOf(routeCalculationOptions.start) +
            routeCalculationOptions.waypoints +
            routeCalculationOptions.destination

        val effectiveRouteCoordinates = routeCoordinates.toMutableList()

        // Check if inserting new waypoint at start increases deviation more .. otherwise insert at the position with
        // minimal deviation
        var minimumAdditionalDistance: Double =
            if (detectDifferentStart) waypoint.distanceTo(routeCalculationOptions.start) else Double.MAX_VALUE
        var optimumInsertionPosition: Int? = 0.takeIf { detectDifferentStart }

        for (index in effectiveRouteCoordinates.indices) {
            // Remark: position at index 0 is actual start position (no additional distance)
            if (index > 0 && index < effectiveRouteCoordinates.size) {
                val connectionPoint = effectiveRouteCoordinates[index - 1]
                val newInsertionPosition = effectiveRouteCoordinates[index]
                val additionalDistance = detourDistance(connectionPoint, newInsertionPosition, waypoint)

                if (additionalDistance < minimumAdditionalDistance) {
                    optimumInsertionPosition = index
                    minimumAdditionalDistance = additionalDistance
                }
            }
        }

        // The destination distance is compared with the smallest detour. Example: a best detour of
        // 800 and a destination 300 away clears the slot, which sends the point to
        // AppendDestination.
        if (detectDifferentDestination && routeCalculationOptions.destination.distanceTo(waypoint) < minimumAdditionalDistance) {
            optimumInsertionPosition = null
        }

        // Index 0 can only come from detectDifferentStart. In that case the waypoints become the
        // old start plus the old waypoints (the chain minus its destination).
        val routeCalculationOptionsResult: RouteCalculationOptions? = optimumInsertionPosition?.let { insertionIndex ->
            when (insertionIndex) {
                0 -> routeCalculationOptions.copy(
                    start = waypoint,
                    waypoints = effectiveRouteCoordinates.dropLast(1)
                )
                else -> routeCalculationOptions.copy(
                    waypoints = effectiveRouteCoordinates.let { tmpRouteCoordinates ->
                        tmpRouteCoordinates.add(insertionIndex, waypoint)
                        // Once the point is in the full chain, dropping the start and destination
                        // leaves the new waypoint list. Example: [S, W1, D] with index 2 gives [S,
                        // W1, X, D] and then waypoints [W1, X].
                        tmpRouteCoordinates.drop(1).dropLast(1)
                    }
                )
            }
        }

        // A null slot, from destination detection or because no detour was below the initial
        // bound, turns the point into the destination.
        return routeCalculationOptionsResult ?: InsertionMethod.AppendDestination.insertWaypoint(
            routeCalculationOptions,
            waypoint
        )
    }

    /**
     * Returns the additional distance needed to travel from the first point to the second point via the third point
     * instead of a direct travel
     */
    private fun detourDistance(insertionPointA: GeoPosition, insertionPointB: GeoPosition, geoPosition: GeoPosition):
        Double = insertionPointA.distanceTo(geoPosition) +
        geoPosition.distanceTo(insertionPointB) -
        insertionPointA.distanceTo(insertionPointB)

    /**
     * Return the remaining waypoints of the current navigation route, or an empty list if there is no active route.
     */
    @JvmStatic
    fun getRemainingWaypoints(): List<GeoPosition> =
        NavigationManager.getInstance().guiding?.run {
            // A missing route yields null here, and the elvis below turns it into an empty list.
            // The same applies when there is no guiding session.
            val activeRoute = getRoute()
            activeRoute?.let { route ->
                route.waypointPositionsAfter(getLegIndex())
            }
        } ?: listOf()

    @JvmStatic
    fun getWaypointsFrom(legIndex: Int): List<GeoPosition> =
        NavigationManager.getInstance().guiding?.run {
            // Same as getRemainingWaypoints, but the caller supplies the leg index instead of the
            // session's current one.
            val activeRoute = getRoute()
            activeRoute?.let { route ->
                route.waypointPositionsAfter(legIndex)
            }
        } ?: listOf()

    /**
     * Return a new RouteCalculationOptions object that has the next waypoint removed on the current navigation route.
     * If the current navigation route has no more waypoints, null is returned.
     */
    @JvmStatic
    fun removeNextWaypoint(): RouteCalculationOptions? {
        // Each guard (no session, no route, no options) logs a warning and returns null, while an
        // empty waypoint list returns null silently.
        val guiding = NavigationManager.getInstance().guiding
        if (guiding == null) {
            logger.warning("removeNextWaypoint: mGuiding is null")
            return null
        }

        val activeRoute = guiding.getRoute()
        if (activeRoute == null) {
            logger.warning("removeNextWaypoint: activeRoute is null")
            return null
        }

        val options = activeRoute.routeCalculationOptions
        if (options == null) {
            logger.warning("removeNextWaypoint: routeCalculationOptions is null")
            return null
        }

        // Remove next waypoint
        val currentWaypoints = getRemainingWaypoints().toMutableList()
        if (currentWaypoints.isEmpty()) {
            return null
        } else {
            currentWaypoints.removeAt(0)

            // Update waypoint event data and track
            AnalyticsContext.waypointEventData = (AnalyticsContext.WaypointEventData(
                eventType = AnalyticsContext.WaypointEventType.SKIPPED,
                source = AnalyticsContext.LocationSource.NONE,
                triggerDevice = AnalyticsContext.TriggerDevice.ICC,
                waypointCount = currentWaypoints.size + 2,
                waypointType = AnalyticsMessage.WaypointType.WAYPOINT
            ))
            AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.NONE)

            // The builder starts from the route's full options, so only the waypoint list changes
            // and start, destination and the other settings are kept.
            val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder(options)
            builder.setWaypoints(currentWaypoints)
            return builder.build()
        }
    }

    suspend fun addLocationAsStart(options: RouteCalculationOptions, location: GeoPosition):
        RouteCalculationOptions {
        val startLocation = GeocodingHelper.reverseGeocodeSuspend(location)

        // if we are already following a predetermined track, the location is prepended to the track and the
        // waypoints are dropped; otherwise the start is replaced and the previous start becomes the first waypoint
        val waypoints = when(options.isAlongPolyline()) {
            true -> emptyList<GeoPosition>()
            else -> options.waypoints.toMutableList().apply { add(0, options.start) }
        }

        val keptTrack = options.track?.let { existingTrack ->
            val trackPoints = existingTrack.polyline.toMutableList()
            // The raw location is prepended to the track, while the start uses the
            // reverse-geocoded position.
            trackPoints.add(0, location)
            RouteCalculationOptions.Track(trackPoints, existingTrack.title)
        }

        return options.copy(
            start = startLocation,
            waypoints = waypoints,
            track = keptTrack.takeIf { options.isAlongPolyline() }
        )
    }

    fun createTripOptions(tripDetails: TripDetails?): RouteCalculationOptions {
        // All segment points are joined in segment order into one polyline. A null trip or null
        // segments leave it null, which yields plain defaults.
        val polyline = tripDetails?.segments?.flatMap { it.points }?.map { GeoPosition(it.latitude, it.longitude) }
        return buildTrackOptions(tripDetails?.title, polyline)
    }

    suspend fun createTrackOptions(
        plannedRouteRepository: PlannedRouteRepository,
        track: PlannedTrack?
    ): RouteCalculationOptions {
        // The repository queries run on the Default dispatcher. A null track gives an empty list,
        // so the result is plain defaults.
        val polyline = withContext(CoroutineDispatchers.Default) {
            track?.let { selectedTrack ->
                val polyline = plannedRouteRepository.getTrackPoints(selectedTrack).map {
                    GeoPosition(it.latitude, it.longitude)
                }
                // If the track has no track points, its waypoints are used as the polyline
                // instead.
                polyline.ifEmpty {
                    // Fallback if the first query yields no points
                    plannedRouteRepository.getWaypoints(selectedTrack).map { GeoPosition(it.latitude, it.longitude) }
                }
            } ?: emptyList()
        }
        return buildTrackOptions(track?.title, polyline)
    }

    private fun buildTrackOptions(title: String?, polyline: List<GeoPosition>?): RouteCalculationOptions {
        val defaultOptions = createDefaultOptions2()
        val hazards: RouteCalculationOptions.RouteAvoidances = defaultOptions.routeAvoidances
        // Every track-based option set gets the normalized form of the default avoidances, even
        // when no polyline is given.
        val hazardWorkaround: RouteCalculationOptions.RouteAvoidances = hazards.normalizeAvoidances()

        val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder(defaultOptions)
        builder.setRouteAvoidances(hazardWorkaround)
        // A one-point polyline makes the start and the destination the same point. Empty or null
        // leaves the default start and destination and sets no track.
        if (!polyline.isNullOrEmpty()) {
            builder.setStart(polyline.first())
            builder.setDestination(polyline.last())
            builder.setTrack(RouteCalculationOptions.Track(polyline, title))
        }
        return builder.build()
    }
}
