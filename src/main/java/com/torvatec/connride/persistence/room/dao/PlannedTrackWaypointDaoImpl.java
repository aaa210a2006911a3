/*
 * Stores the waypoints of a planned route in Planned_Route_Waypoint, each with coordinates, a
 * title and an address, and read maps them back in id order. The first, last and count queries
 * work per track_id with the same ordering. updateWaypoint rewrites a stored waypoint in place,
 * chosen by its id.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.entity.PlannedTrackWaypoint;

import java.util.Collections;
import java.util.List;

/** Planned_Route_Waypoint rows, in the order they were inserted. */
public final class PlannedTrackWaypointDaoImpl extends PlannedTrackWaypointDao {
  private final RoomDatabase __db;

  public PlannedTrackWaypointDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  private static PlannedTrackWaypoint read(Cursor c) {
    return new PlannedTrackWaypoint(DaoQueries.getLong(c, "id"), DaoQueries.getLong(c, "track_id"),
        DaoQueries.getDouble(c, "latitude"), DaoQueries.getDouble(c, "longitude"),
        DaoQueries.getString(c, "title"), DaoQueries.getString(c, "address"));
  }

  @Override
  public List<PlannedTrackWaypoint> getWaypointsForTrack(final long trackId) {
    // Ascending id fixes the order of the waypoints; an unknown track gives an empty list.
    return DaoQueries.list(__db, PlannedTrackWaypointDaoImpl::read, "SELECT * FROM Planned_Route_Waypoint WHERE track_id = ? ORDER BY id ASC", trackId);
  }

  @Override
  public PlannedTrackWaypoint getFirstWaypoint(final long trackId) {
    // Lowest id of the track, which is the first entry of getWaypointsForTrack's list.
    return DaoQueries.first(__db, PlannedTrackWaypointDaoImpl::read, "SELECT * FROM Planned_Route_Waypoint WHERE track_id = ? ORDER BY id ASC LIMIT 1", trackId);
  }

  @Override
  public PlannedTrackWaypoint getLastWaypoint(final long trackId) {
    // Highest id of the track, which is the last entry of getWaypointsForTrack's list.
    return DaoQueries.first(__db, PlannedTrackWaypointDaoImpl::read, "SELECT * FROM Planned_Route_Waypoint WHERE track_id = ? ORDER BY id DESC LIMIT 1", trackId);
  }

  @Override
  public long getWaypointCount(final long trackId) {
    // COUNT(*) returns one row even for an unknown track, giving 0.
    return DaoQueries.first(__db, c -> c.getLong(0), "SELECT COUNT(*) FROM Planned_Route_Waypoint WHERE track_id = ?", trackId);
  }

  @Override
  public void deleteWaypoints(final long trackId) {
    // Removes all waypoints of the track in one statement, not one by one.
    DaoQueries.execute(__db, "DELETE FROM Planned_Route_Waypoint WHERE track_id = ?", trackId);
  }

  @Override
  public void updateWaypoint(final PlannedTrackWaypoint waypoint) {
    // track_id is rewritten too, so an update can move the waypoint to another track. The row is
    // chosen by id, the last bound value.
    DaoQueries.execute(__db, "UPDATE OR ABORT `Planned_Route_Waypoint` SET `track_id` = ?,`latitude` = ?,`longitude` = ?,`title` = ?,`address` = ? WHERE `id` = ?",
        waypoint.getPlannedTrackId(), waypoint.getLatitude(), waypoint.getLongitude(), waypoint.getTitle(),
        waypoint.getAddress(), waypoint.getId());
  }

  @Override
  public long insertWaypoint(final PlannedTrackWaypoint waypoint) {
    // nullif turns an id of 0 into NULL so the database assigns one. OR ABORT fails if the id is
    // already taken.
    return DaoQueries.execute(__db, "INSERT OR ABORT INTO `Planned_Route_Waypoint` (`id`,`track_id`,`latitude`,`longitude`,`title`,`address`) VALUES (nullif(?, 0),?,?,?,?,?)",
        waypoint.getId(), waypoint.getPlannedTrackId(), waypoint.getLatitude(), waypoint.getLongitude(),
        waypoint.getTitle(), waypoint.getAddress());
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
