/*
 * Turns a calculated route into a stored planned route, either by inserting a new record or by
 * replacing an existing one. Both paths build the same inputs from the route: options, ordered
 * waypoints and sampled positions. Each path returns false before touching the repository when no
 * options can be found.
 */
package com.torvatec.connride.domain.plannedroute

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.toGeocodedPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import java.util.Date

/**
 * Saves and updates planned routes.
 */
class SavePlannedRouteUseCase(
    private val plannedRouteRepository: PlannedRouteRepository,
    private val routePlanningUseCase: RoutePlanningUseCase
) {

    /**
     * Options on the route take priority over the live options value. Both may be null, and then
     * waypoints and positions come back empty.
     */
    private fun collectRouteInputs(route: Route): Triple<RouteCalculationOptions?, List<GeocodedPosition>, List<GeoPosition>> {
        val options = route.options ?: routePlanningUseCase.optionsData.value

        val waypoints = options?.waypoints
            ?.map { it.toGeocodedPosition() }
            ?.toMutableList()
            ?.apply {
                // The waypoints get the start at index 0 and the destination at the end, so [A, B]
                // becomes [start, A, B, destination].
                add(0, options.start.toGeocodedPosition())
                add(options.destination.toGeocodedPosition())
            } ?: emptyList()

        // Positions are sampled only when options exist, and a null sample result becomes an empty
        // list.
        val positions: List<GeoPosition> = if (options != null) {
            route.sampledPositions(0, -1, 50) ?: emptyList()
        } else emptyList()

        return Triple(options, waypoints, positions)
    }

    suspend fun saveCurrentlyPlannedRoute(title: String): Boolean {
        // There is nothing to save unless the planning use case currently holds a route.
        val route = routePlanningUseCase.routeLiveData.value ?: return false

        // Use the calculation inputs (options) from the route if it has them - otherwise,
        // use the current values in the options data LiveData.
        val (options, waypoints, positions) = collectRouteInputs(route)

        if (options == null) {
            return false
        }

        val track = PlannedTrack(
            title = title,
            source = PlannedTrack.Source.PLANNED,
            created = Date(),
            estimatedLengthInMeters = route.lengthInMeters.toLong(),
            estimatedDurationInSeconds = route.durationInSeconds.toLong(),
            options = options
        )
        // The insert must finish first, because the id it returns is what the track source is set
        // to next.
        val result = plannedRouteRepository.insertPlannedRoute(track, waypoints, positions)

        // Now that it's persisted, register it as the current track source.
        routePlanningUseCase.setRouteType(TrackSource.Saved(result.id))

        return true
    }

    suspend fun updatePlannedRoute(id: Long, route: Route): Boolean {
        val (options, waypoints, positions) = collectRouteInputs(route)

        if (options == null) {
            return false
        }

        // The result is the repository call's own outcome, whereas saving returns true after any
        // insert that completes.
        return plannedRouteRepository.copyPlannedRouteAndDeleteOld(id, route, options, waypoints, positions)
    }
}
