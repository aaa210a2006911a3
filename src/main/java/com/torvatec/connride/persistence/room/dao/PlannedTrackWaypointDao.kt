package com.torvatec.connride.persistence.room.dao

/**
 * The name under which the database and its callers know the Planned_Route_Waypoint DAO, [WaypointDao].
 */
abstract class PlannedTrackWaypointDao : WaypointDao()
