/*
 * Turns navigation route snapshots into lane-level geometry and hands it to the lane-level
 * visualization. Once activated, it receives every snapshot update. When the vehicle has reached
 * the next generation point, it builds a route window around that point and selects the lane
 * sections that overlap it. It then asks the native provider for lane polylines and replaces what
 * is drawn. The generation point moves forward by UPDATE_DISTANCE after each successful fetch and
 * goes back to zero when the route id changes. activate, deactivate and close form a lifecycle in
 * which close is final.
 */
package com.obsatro.sdk.map.display.visualization.navigation.lanelevel.application

import com.obsatro.quantity.Distance
import com.obsatro.sdk.logging.logger.Logger
import com.obsatro.sdk.map.display.visualization.navigation.NavigationEventDispatcher
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.LaneLevelRouteVisualization
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.RouteSnapshotUpdatedListener
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.domain.Lane
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.domain.LaneLevelGeometryRequest
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.domain.LaneLevelRoute
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.domain.LaneLevelTrajectory
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.domain.RouteWindow
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.domain.Section
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.infrastructure.NativeLaneGeometryProvider
import com.obsatro.sdk.navigation.RouteSnapshot
import com.obsatro.sdk.routing.route.RouteId
import com.obsatro.sdk.routing.route.section.lane.LaneSection

class LaneLevelRouteDataManager(
    private val navigationEventDispatcher: NavigationEventDispatcher,
    private val laneGeometryProvider: NativeLaneGeometryProvider,
    private val laneLevelRouteVisualization: LaneLevelRouteVisualization
) {
    /**
     * Held in a field so the exact instance registered in activate can be removed again in
     * deactivate.
     */
    private val snapshotListener = RouteSnapshotUpdatedListener { snapshot -> handleSnapshotUpdated(snapshot) }
    /**
     * Incremented before each request, so the first request id sent is 1.
     */
    private var requestCounter = 0uL
    private var activated = false
    private var closed = false
    /**
     * Holds only the latest non-empty fetch; each successful generation replaces it entirely.
     */
    private val currentSections = mutableListOf<Section>()
    /**
     * Progress at which the next generation is due; the search range spans from 1000 m behind it
     * to 4000 m ahead of it.
     */
    private var distanceToGenerateAt: Distance = Distance.ZERO
    private var routeId: RouteId = RouteId()

    private fun handleSnapshotUpdated(snapshot: RouteSnapshot) {
        // A new route restarts the generation point at zero, so the first snapshot of that route
        // generates immediately.
        if (snapshot.routePlan.route.id != routeId) {
            distanceToGenerateAt = Distance.ZERO
            routeId = snapshot.routePlan.route.id
            currentSections.clear()
            laneLevelRouteVisualization.clear()
        }
        generateUsingSnapshot(snapshot)
    }

    private fun generateUsingSnapshot(snapshot: RouteSnapshot) {
        val routeProgress = snapshot.routeProgress

        val currentDistanceAlongRoute = routeProgress.distanceAlongRoute

        // Without a projection nothing is generated, and the generation point stays where it is.
        val projectedRoute = snapshot.projection ?: return

        // Example: with the generation point at 2000 m, a snapshot at 1500 m does nothing, while
        // one at 2100 m searches 1000..6000 m.
        if (currentDistanceAlongRoute < distanceToGenerateAt) {
            return
        }

        // Clamped at zero, so a generation point of 0 m gives a range of 0..4000 m.
        val searchStart = maxOf(distanceToGenerateAt - SEARCH_DISTANCE_BEHIND, Distance.ZERO)
        val searchEnd = distanceToGenerateAt + SEARCH_DISTANCE_AHEAD
        val searchRange = searchStart..searchEnd
        val routeWindow = makeRouteWindow(projectedRoute, searchRange)

        // Both ranges are closed, so a lane section that only touches an end of the search range
        // still counts.
        val laneSectionsThatOverlapTheRange = snapshot.routePlan.route.sections
            .laneSections
            .filter { laneSection ->
                (laneSection.routeOffset..laneSection.routeOffset + laneSection.length).overlaps(searchRange)
            }

        Logger.v { "Lane sections overlapping $routeWindow: $laneSectionsThatOverlapTheRange" }

        try {
            val fetchedSections = fetchSections(laneSectionsThatOverlapTheRange, routeWindow)

            // An empty result keeps the previous drawing and generation point, so the next
            // snapshot retries the same range.
            if (fetchedSections.isEmpty()) {
                return
            }

            currentSections.clear()
            currentSections.addAll(fetchedSections)
            // Advances by a fixed step rather than to the current position. After a jump from 2000
            // m to 5000 m, successive snapshots each regenerate and move the point by 1000 m until
            // it passes the vehicle.
            distanceToGenerateAt += UPDATE_DISTANCE

            // True when the vehicle is within 4000 m of the route end or the route start; these
            // flags are passed to the visualization.
            val atEndOfRoute = routeProgress.remainingDistance <= SEARCH_DISTANCE_AHEAD
            val atStartOfRoute = currentDistanceAlongRoute <= SEARCH_DISTANCE_AHEAD
            val currentRoute = LaneLevelRoute(currentSections)

            // Clearing before adding keeps exactly one lane-level route on the map.
            laneLevelRouteVisualization.clear()
            laneLevelRouteVisualization.add(currentRoute, atStartOfRoute, atEndOfRoute)
        } catch (illegalArgumentException: IllegalArgumentException) {
            Logger.v { "Failed to generate lane level route: ${illegalArgumentException.message}" }
        }
    }

    private fun fetchSections(
        laneSectionsThatOverlapTheRange: List<LaneSection>,
        routeWindow: RouteWindow
    ): MutableList<Section> {
        // Example: a lane section at 3500 m with length 200 m in a window starting at 1000 m
        // becomes 2500..2700 m. Lane indices are those in the original lane list, not positions
        // after filtering.
        val trajectories = laneSectionsThatOverlapTheRange.map { laneSection ->
            LaneLevelTrajectory(
                // Make offsets relative to the start of the route window
                startRouteOffset = laneSection.routeOffset - routeWindow.startOffset,
                endRouteOffset = (laneSection.routeOffset - routeWindow.startOffset) + laneSection.length,
                // Keep only lanes that have a follow value
                lanes = laneSection.lanes.withIndex().filter { it.value.follow != null }.map { it.index }
            )
        }

        Logger.v { "Trajectories for $routeWindow: $trajectories" }
        trajectories.forEach {
            Logger.v { "Trajectory: $it" }
        }

        requestCounter++

        val laneLevelGeometry = laneGeometryProvider.getLaneLevelGeometry(
            LaneLevelGeometryRequest(
                requestId = requestCounter,
                laneLevelTrajectories = trajectories,
                routeWindow = routeWindow
            )
        )

        // A null geometry from the provider becomes an empty list. Polylines with fewer than two
        // points are dropped, and a geometry left with no lanes yields null and is filtered out
        // below.
        val sectionsWithAllLaneLines = laneLevelGeometry?.laneLevelGeometries?.map { laneLevelGeometry ->
            val lanes = laneLevelGeometry.polylines.filter { polyline ->
                polyline.size >= 2
            }.map { lanePath ->
                Lane(lanePath)
            }
            val section: Section? = if (lanes.isNotEmpty()) {
                Section(lanes, laneLevelGeometry.startOffset, laneLevelGeometry.endOffset)
            } else {
                null
            }
            section
        }

        val geometry = (sectionsWithAllLaneLines ?: emptyList())
            .filterNotNull()
            .toMutableList()

        geometry.forEach {
            Logger.v { "Section geometry: $it" }
        }
        return geometry
    }

    /**
     * error throws IllegalStateException, so activating twice or after close fails instead of
     * registering the listener twice.
     */
    fun activate() {
        if (closed) {
            error("Instance has been closed.")
        }
        if (activated) {
            error("Unable to activate! The component is already activated.")
        }

        navigationEventDispatcher.addRouteSnapshotUpdatedListener(this.snapshotListener)
        activated = true
    }

    /**
     * Fails with IllegalStateException when the component is not active or has already been
     * closed.
     */
    fun deactivate() {
        if (closed) {
            error("Instance has been closed.")
        }
        if (!activated) {
            error("Unable to deactivate! The component is not activated.")
        }

        navigationEventDispatcher.removeRouteSnapshotUpdatedListener(this.snapshotListener)
        activated = false
    }

    /**
     * Repeated calls are ignored; an active instance is deactivated first, which unregisters its
     * listener.
     */
    fun close() {
        if (closed) {
            return
        }
        if (activated) {
            deactivate()
        }
        closed = true
    }

    companion object {
        const val TAG = "LaneLevelRouteDataManager"
        /**
         * Distances in metres used by generateUsingSnapshot: the step, the look-ahead and the
         * look-behind of the search range.
         */
        val UPDATE_DISTANCE = Distance.meters(1000)
        val SEARCH_DISTANCE_AHEAD = Distance.meters(4000)
        val SEARCH_DISTANCE_BEHIND = Distance.meters(1000)
    }
}
