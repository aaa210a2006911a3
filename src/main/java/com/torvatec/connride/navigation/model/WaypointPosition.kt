package com.torvatec.connride.navigation.model



/** A waypoint position and the id of the stop the navigation library gave it on the planned route. */
class WaypointPosition @JvmOverloads constructor(
    position: GeoPosition,
    @Transient val routeStopId: Any? = null
) : GeoPosition(position) {

    override fun equals(other: Any?): Boolean =
        other is WaypointPosition && other.routeStopId == routeStopId && super.equals(other)

    override fun hashCode(): Int = 31 * super.hashCode() + (routeStopId?.hashCode() ?: 0)
}
