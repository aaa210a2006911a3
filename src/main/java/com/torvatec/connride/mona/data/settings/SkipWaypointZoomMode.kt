/*
 * Plain settings enum of three constants, with no fields or behavior.
 */
package com.torvatec.connride.mona.data.settings

enum class SkipWaypointZoomMode {
    NONE,
    ZOOM_ROUTE_TO_WAYPOINT,
    ZOOM_ON_WAYPOINT,
}
