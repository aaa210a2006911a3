/*
 * Stores the points of a planned route in Planned_Route_Trackpoint, each tied to its route by
 * track_id. read maps the rows back in id order. The first and last points come from that same
 * ordering with LIMIT 1, and the count, delete and insert methods each work on one track at a
 * time.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.entity.PlannedTrackTrackpoint;

import java.util.Collections;
import java.util.List;

/** Planned_Route_Trackpoint rows, in the order they were inserted. */
public final class PlannedTrackTrackpointDaoImpl extends PlannedTrackTrackpointDao {
  private final RoomDatabase __db;

  public PlannedTrackTrackpointDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  private static PlannedTrackTrackpoint read(Cursor c) {
    return new PlannedTrackTrackpoint(DaoQueries.getLong(c, "id"), DaoQueries.getLong(c, "track_id"),
        DaoQueries.getDouble(c, "latitude"), DaoQueries.getDouble(c, "longitude"));
  }

  @Override
  public List<PlannedTrackTrackpoint> getTrackpointsForTrack(final long trackId) {
    // Ascending id gives the order of the points; a track with none yields an empty list.
    return DaoQueries.list(__db, PlannedTrackTrackpointDaoImpl::read, "SELECT * FROM Planned_Route_Trackpoint WHERE track_id = ? ORDER BY id ASC", trackId);
  }

  @Override
  public PlannedTrackTrackpoint getFirstTrackpoint(final long trackId) {
    return DaoQueries.first(__db, PlannedTrackTrackpointDaoImpl::read, "SELECT * FROM Planned_Route_Trackpoint WHERE track_id = ? ORDER BY id ASC LIMIT 1", trackId);
  }

  @Override
  public PlannedTrackTrackpoint getLastTrackpoint(final long trackId) {
    // DESC with LIMIT 1 picks the highest id, which is the last entry of getTrackpointsForTrack's
    // list.
    return DaoQueries.first(__db, PlannedTrackTrackpointDaoImpl::read, "SELECT * FROM Planned_Route_Trackpoint WHERE track_id = ? ORDER BY id DESC LIMIT 1", trackId);
  }

  @Override
  public long getTrackpointCount(final long trackId) {
    // COUNT(*) always returns one row, so an unknown track gives 0.
    return DaoQueries.first(__db, c -> c.getLong(0), "SELECT COUNT(*) FROM Planned_Route_Trackpoint WHERE track_id = ?", trackId);
  }

  @Override
  public void deleteTrackpoints(final long trackId) {
    // Removes all points of the track in one statement.
    DaoQueries.execute(__db, "DELETE FROM Planned_Route_Trackpoint WHERE track_id = ?", trackId);
  }

  @Override
  public long insertTrackpoint(final PlannedTrackTrackpoint trackpoint) {
    // nullif turns an id of 0 into NULL so the database assigns one. OR ABORT fails if the id is
    // already taken.
    return DaoQueries.execute(__db, "INSERT OR ABORT INTO `Planned_Route_Trackpoint` (`id`,`track_id`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?)",
        trackpoint.getId(), trackpoint.getPlannedTrackId(), trackpoint.getLatitude(), trackpoint.getLongitude());
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
