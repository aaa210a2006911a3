package com.torvatec.connride.navigation.model

import java.util.Locale
import kotlin.time.Duration

/** State of the guidance: no route guided, or a route being guided. */
enum class GuidingState { None, Active }

/** A voice announcement of the guidance: its phase before the maneuver and its texts. */
data class AnnouncementState(
    val phase: ManeuverPhase,
    val id: Any,
    val language: Locale,
    val plainTextMessage: String,
    val ssmlMessage: String
)

/** The maneuver ahead, the distance and time to it, and the maneuver after it. */
data class InstructionProgress(
    val maneuver: Maneuver?,
    val remainingDistance: Int,
    val remainingTime: Duration,
    val nextManeuver: Maneuver?,
    val nextDistance: Int
)

/** The lanes shown while lane guidance runs. */
data class LaneGuidanceState(val laneInfos: List<LaneInfo>)

/** A waypoint of the guided route as the guidance reports it. */
typealias GuidingEvent = WaypointInfo

/**
 * Progress of the guidance: the waypoints still ahead, all waypoints of the route, and the
 * distances (m) and times (s) of the rest of the route.
 */
data class GuidingProgress(
    val remainingWaypoints: List<GuidingEvent>,
    val waypoints: List<GuidingEvent>,
    val remainingDistance: Int,
    val distanceAlongRoute: Int,
    val remainingTime: Int,
    val trafficDelay: Int
) {
    val passedWaypoints: List<GuidingEvent>
        get() = waypoints.filter { waypoint -> remainingWaypoints.none { it.position == waypoint.position } }

    val nextWaypoint: GuidingEvent?
        get() = remainingWaypoints.firstOrNull()
}
