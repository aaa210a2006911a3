/*
 * Converts route settings to and from route calculation options, and rebuilds the calculation
 * options of a planned track from its stored waypoints and track points. Settings go into options
 * through applyRouteSettings or toRouteCalculationOptions and come back through toRouteSettings,
 * and matchesRouteSettings compares the four fields they share. getRouteCalculationOptions loads
 * positions on the IO dispatcher, reverse-geocodes waypoints that lack both a title and an
 * address, and then picks the start, the destination and any stops based on how many positions
 * there are.
 */
@file:JvmName("RoutePlanningUtilsKt")

package com.torvatec.connride.domain.navigation

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.dao.WaypointDao
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.utils.GeocodingHelper
import java.util.logging.Logger
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent

val logger: Logger = Logger.getLogger("RoutePlanningUtils")

// Relaxes FORBID to AVOID; every other level is kept as it is.
private fun RouteCalculationOptions.RouteAvoidances.Level.normalizeAvoidanceLevel(): RouteCalculationOptions.RouteAvoidances.Level =
    when (this) {
        RouteCalculationOptions.RouteAvoidances.Level.FORBID,
        RouteCalculationOptions.RouteAvoidances.Level.AVOID,
        -> RouteCalculationOptions.RouteAvoidances.Level.AVOID
        else -> this
    }

/**
 * Returns a copy in which each of the five avoidance categories has FORBID relaxed to AVOID;
 * optimization, windingness and hilliness stay unchanged.
 */
fun RouteSettings.withNormalizedAvoidances(): RouteSettings =
    copy(avoidances = avoidances.normalizeAvoidances())

/**
 * Compares only the four route fields; start, destination, waypoints and isIgnoreTraffic are
 * ignored. Because avoidances are compared with ==, FORBID and AVOID in the same category count as
 * a mismatch unless both sides were normalized first.
 */
fun RouteSettings.matchesRouteSettings(options: RouteCalculationOptions): Boolean =
    optimization == options.routeOptimization &&
        avoidances == options.routeAvoidances &&
        windingness == options.windingness &&
        hilliness == options.hilliness

/**
 * Builds a fresh avoidance set category by category, so for example motorways FORBID with tunnels
 * NONE-style levels becomes motorways AVOID with tunnels unchanged.
 */
fun RouteCalculationOptions.RouteAvoidances.normalizeAvoidances(): RouteCalculationOptions.RouteAvoidances {
    val builder = RouteCalculationOptions.RouteAvoidances.RouteAvoidancesBuilder()
    builder.setFerries(ferries.normalizeAvoidanceLevel())
    builder.setMotorways(motorways.normalizeAvoidanceLevel())
    builder.setDirtRoads(dirtRoads.normalizeAvoidanceLevel())
    builder.setTollRoads(tollRoads.normalizeAvoidanceLevel())
    builder.setTunnels(tunnels.normalizeAvoidanceLevel())
    return builder.build()
}

/**
 * Replaces the four route fields and keeps the start, destination and waypoints from options. The
 * traffic flag is taken from the global AppSettings value, not from options.
 */
fun RouteSettings.applyRouteSettings(options: RouteCalculationOptions): RouteCalculationOptions = options.copy(
    routeOptimization = optimization,
    windingness = windingness,
    hilliness = hilliness,
    routeAvoidances = avoidances,
    isIgnoreTraffic = !AppSettings.isConsiderTraffic(),
)

/**
 * Only the route fields come from the defaults; start and destination are GeoPosition.INVALID.
 */
fun DefaultRouteSettings.toRouteCalculationOptions(): RouteCalculationOptions = RouteCalculationOptions(
    start = GeoPosition.INVALID,
    destination = GeoPosition.INVALID,
    routeOptimization = getRouteOptimization(),
    windingness = getWindingness(),
    hilliness = getHilliness(),
    routeAvoidances = getRouteAvoidances(),
    isIgnoreTraffic = !AppSettings.isConsiderTraffic(),
)

/**
 * Drops the positions and the traffic flag, so a round trip through applyRouteSettings keeps only
 * the four route fields.
 */
fun RouteCalculationOptions.toRouteSettings(): RouteSettings = RouteSettings(
    optimization = routeOptimization,
    windingness = windingness,
    hilliness = hilliness,
    avoidances = routeAvoidances,
)

suspend fun PlannedTrack.getRouteCalculationOptions(
    plannedRouteRepository: PlannedRouteRepository,
): RouteCalculationOptions {
    val waypoints = withContext(CoroutineDispatchers.io) {
        plannedRouteRepository.getWaypoints(this@getRouteCalculationOptions).map { waypoint ->
            if (waypoint.title.isNullOrBlank() && waypoint.address.isNullOrBlank()) {
                // Reached only when both title and address are null or blank. The geocoded result
                // becomes the position even if no address was found.
                val position = GeoPosition(waypoint.latitude, waypoint.longitude)
                val geocoded = GeocodingHelper.reverseGeocodeSuspend(position)
                if (geocoded.address != null) {
                    // Stores the found address, so on later calls this waypoint takes the branch
                    // that needs no geocoding.
                    val waypointDao = KoinJavaComponent.get<WaypointDao>(WaypointDao::class.java)
                    waypointDao.updateWaypoint(waypoint.copy(address = geocoded.address))
                }
                geocoded
            } else {
                // Uses the stored title and address as they are, without any lookup.
                GeocodedPosition(waypoint.latitude, waypoint.longitude, waypoint.title, waypoint.address)
            }
        }
    }

    val trackPoints = withContext(CoroutineDispatchers.io) {
        plannedRouteRepository.getTrackPoints(this@getRouteCalculationOptions).map { trackPoint ->
            GeoPosition(trackPoint.latitude, trackPoint.longitude)
        }
    }

    // The track's saved options, or the defaults when it has none, act as the base; setters below
    // override only the positions they set.
    val optionsBuilder = RouteCalculationOptions.RouteCalculationOptionsBuilder(
        options ?: RoutePlanningUtils.createDefaultOptions2(),
    )

    // With neither kind of position, the builder keeps the base options' start and destination.
    if (waypoints.isEmpty() && trackPoints.isEmpty()) {
        logger.warning("Planned route without waypoints and trackpoints: $optionsBuilder")
    } else {
        if (waypoints.isEmpty()) {
            optionsBuilder.setStart(trackPoints.first())
            optionsBuilder.setDestination(trackPoints.last())
        } else {
            if (waypoints.size <= 1) {
                val firstWaypoint = waypoints.first()

                if (trackPoints.isEmpty()) {
                    // A lone waypoint without a track becomes the destination only; the start
                    // stays whatever the base options held.
                    optionsBuilder.setDestination(firstWaypoint)
                } else if (firstWaypoint == trackPoints.first()) {
                    optionsBuilder.setStart(firstWaypoint)
                    optionsBuilder.setDestination(trackPoints.last())
                } else if (firstWaypoint == trackPoints.last()) {
                    optionsBuilder.setStart(trackPoints.first())
                    optionsBuilder.setDestination(firstWaypoint)
                } else {
                    // The waypoint is neither the first nor the last track point, so it stays an intermediate stop
                    optionsBuilder.setStart(trackPoints.first())
                    optionsBuilder.setDestination(trackPoints.last())
                    optionsBuilder.setWaypoints(waypoints)
                }
            } else {
                // Example: waypoints A, B, C, D give start A, destination D and stops B, C; with
                // exactly two waypoints subList(1, 1) is empty.
                optionsBuilder.setStart(waypoints.first())
                optionsBuilder.setDestination(waypoints.last())
                // Intermediate waypoints are not used for imported routes.
                if (source != PlannedTrack.Source.IMPORTED) {
                    optionsBuilder.setWaypoints(waypoints.subList(1, waypoints.size - 1))
                }
            }
        }
    }
    return optionsBuilder.build()
}

/** The options with these route settings applied ([applyRouteSettings]). */
fun copy(routeSettings: RouteSettings, options: RouteCalculationOptions): RouteCalculationOptions =
    routeSettings.applyRouteSettings(options)
