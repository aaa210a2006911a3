/*
 * Reads and writes Recorded_Track_Point rows through the DaoQueries helpers, mapping rows with
 * read and inserting through a statement built from COLUMNS. COLUMNS fixes one order that read's
 * constructor arguments, the insert's column list and its value array all follow. A new column
 * must therefore go into all three at the same position. Track-wide queries use BY_TRACK, a
 * subquery over Recorded_Track_Segment, while the other queries filter on segment_id directly.
 * Every ordered read sorts by timestamp: ascending for a first point, descending for a last one.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Recorded_Track_Point rows. A point belongs to a segment: the reads that its callers make by
 * segment take a segment id, those by track go through the track's segments.
 */
public final class RecordedTrackPointDaoImpl extends RecordedTrackPointDao {
  /** The columns in the order of the entity's constructor. */
  private static final String[] COLUMNS = {"id", "timestamp", "segment_id", "map_matched_latitude",
      "map_matched_longitude", "map_matched_elevation", "map_matched_heading", "map_matched_horizontal_accuracy",
      "map_matched_vertical_accuracy", "map_matched_speed", "raw_latitude", "raw_longitude", "raw_elevation",
      "raw_heading", "raw_horizontal_accuracy", "raw_vertical_accuracy", "raw_speed", "raw_status",
      "actual_consumption_combustion", "average_consumption_combustion", "average_consumption_electric",
      "average_consumption_combustion_range_calculation", "energy_level", "range", "abs_braking", "asc_control",
      "engine_speed", "gear", "throttle", "total_mileage", "trip1", "trip2", "vehicle_speed", "acceleration_lateral",
      "acceleration_longitudinal", "acceleration_vertical", "banking_angle", "break_pressure_front",
      "break_pressure_rear", "engine_temperature", "outside_temperature", "tire_pressure_front", "tire_pressure_rear"};

  /**
   * Picks the points whose segment belongs to the track. It holds exactly one placeholder, for the
   * track id, so any placeholder appended after it is bound after the track id, as in
   * queryPointAtTime.
   */
  private static final String BY_TRACK = "segment_id IN (SELECT id FROM Recorded_Track_Segment WHERE track_id = ?)";

  /**
   * The one database that every query and write of this DAO uses, received from the constructor.
   */
  private final RoomDatabase __db;

  public RecordedTrackPointDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Builds a point from 43 values read by name. Each value is read as float or int to match the
   * constructor parameter at its position, so COLUMNS[i] supplies argument i.
   */
  private static RecordedTrackPoint read(Cursor c) {
    return new RecordedTrackPoint(DaoQueries.getLong(c, "id"), DaoQueries.getDate(c, "timestamp"),
        DaoQueries.getLong(c, "segment_id"),
        DaoQueries.getFloat(c, COLUMNS[3]), DaoQueries.getFloat(c, COLUMNS[4]), DaoQueries.getFloat(c, COLUMNS[5]),
        DaoQueries.getFloat(c, COLUMNS[6]), DaoQueries.getInt(c, COLUMNS[7]), DaoQueries.getInt(c, COLUMNS[8]),
        DaoQueries.getFloat(c, COLUMNS[9]), DaoQueries.getFloat(c, COLUMNS[10]), DaoQueries.getFloat(c, COLUMNS[11]),
        DaoQueries.getFloat(c, COLUMNS[12]), DaoQueries.getFloat(c, COLUMNS[13]), DaoQueries.getInt(c, COLUMNS[14]),
        DaoQueries.getInt(c, COLUMNS[15]), DaoQueries.getFloat(c, COLUMNS[16]), DaoQueries.getInt(c, COLUMNS[17]),
        DaoQueries.getFloat(c, COLUMNS[18]), DaoQueries.getFloat(c, COLUMNS[19]), DaoQueries.getFloat(c, COLUMNS[20]),
        DaoQueries.getFloat(c, COLUMNS[21]), DaoQueries.getFloat(c, COLUMNS[22]), DaoQueries.getInt(c, COLUMNS[23]),
        DaoQueries.getInt(c, COLUMNS[24]), DaoQueries.getInt(c, COLUMNS[25]), DaoQueries.getInt(c, COLUMNS[26]),
        DaoQueries.getInt(c, COLUMNS[27]), DaoQueries.getFloat(c, COLUMNS[28]), DaoQueries.getInt(c, COLUMNS[29]),
        DaoQueries.getInt(c, COLUMNS[30]), DaoQueries.getInt(c, COLUMNS[31]), DaoQueries.getFloat(c, COLUMNS[32]),
        DaoQueries.getFloat(c, COLUMNS[33]), DaoQueries.getFloat(c, COLUMNS[34]), DaoQueries.getFloat(c, COLUMNS[35]),
        DaoQueries.getFloat(c, COLUMNS[36]), DaoQueries.getFloat(c, COLUMNS[37]), DaoQueries.getFloat(c, COLUMNS[38]),
        DaoQueries.getFloat(c, COLUMNS[39]), DaoQueries.getFloat(c, COLUMNS[40]), DaoQueries.getFloat(c, COLUMNS[41]),
        DaoQueries.getFloat(c, COLUMNS[42]));
  }

  /**
   * The argument is a segment id; the result is that segment's earliest point by timestamp.
   */
  @Override
  public RecordedTrackPoint queryPointById(final long segmentId) {
    return DaoQueries.first(__db, RecordedTrackPointDaoImpl::read, "SELECT * FROM Recorded_Track_Point WHERE segment_id = ? ORDER BY timestamp ASC LIMIT 1", segmentId);
  }

  /**
   * Filters on segment_id, so the argument selects one segment's points, returned in time order.
   */
  @Override
  public List<RecordedTrackPoint> queryPointsForTrack(final long segmentId) {
    return DaoQueries.list(__db, RecordedTrackPointDaoImpl::read, "SELECT * FROM Recorded_Track_Point WHERE segment_id = ? ORDER BY timestamp ASC", segmentId);
  }

  /**
   * Deletes only points. It must run before the track's segments are deleted, because once they
   * are gone BY_TRACK finds no segment ids and the points stay.
   */
  @Override
  public void deletePointsForTrack(final long trackId) {
    DaoQueries.execute(__db, "DELETE FROM Recorded_Track_Point WHERE " + BY_TRACK, trackId);
  }

  @Override
  public long insertPoint(final RecordedTrackPoint point) {
    // Holds 43 values in COLUMNS order. The id comes first so that it lands on the nullif
    // placeholder, and the timestamp goes through DaoQueries.time as in the image DAO.
    final Object[] values = {point.getId(), DaoQueries.time(point.getTimestamp()), point.getSegmentId(),
        point.getPositionMapMatchedLatitude(), point.getPositionMapMatchedLongitude(),
        point.getPositionMapMatchedElevation(), point.getPositionMapMatchedHeading(),
        point.getPositionMapMatchedHorizontalAccuracy(), point.getPositionMapMatchedVerticalAccuracy(),
        point.getPositionMapMatchedSpeed(), point.getPositionRawLatitude(), point.getPositionRawLongitude(),
        point.getPositionRawElevation(), point.getPositionRawHeading(), point.getPositionRawHorizontalAccuracy(),
        point.getPositionRawVerticalAccuracy(), point.getPositionRawSpeed(), point.getPositionRawStatus(),
        point.getEnergyActualConsumptionCombustion(), point.getEnergyAverageConsumptionCombustion(),
        point.getEnergyAverageConsumptionElectric(), point.getEnergyAverageConsumptionForRangeCalculationCombustion(),
        point.getEnergyEnergyLevel(), point.getEnergyRange(), point.getRidingAbsBraking(),
        point.getRidingAscControl(), point.getRidingEngineSpeed(), point.getRidingGear(),
        point.getRidingThrottleValue(), point.getRidingTotalMileage(), point.getRidingTrip1(),
        point.getRidingTrip2(), point.getRidingVehicleSpeed(), point.getSensorsAccelerationLateral(),
        point.getSensorsAccelerationLongitudinal(), point.getSensorsAccelerationVertical(),
        point.getSensorsBankingAngle(), point.getSensorsBreakPressureFront(), point.getSensorsBreakPressureRear(),
        point.getSensorsEngineTemperature(), point.getSensorsOutsideTemperature(),
        point.getSensorsTirePressureFront(), point.getSensorsTirePressureRear()};
    // Joining with backtick-comma-backtick and wrapping in one more backtick on each side quotes
    // every column name. For example, id and timestamp give `id`,`timestamp`.
    final StringBuilder sql = new StringBuilder("INSERT OR ABORT INTO `Recorded_Track_Point` (`")
        .append(String.join("`,`", COLUMNS)).append("`) VALUES (nullif(?, 0)");
    // Adds one placeholder for each column after id: 42 here, which with nullif(?, 0) makes 43,
    // equal to COLUMNS.length. With three columns the result would be (nullif(?, 0),?,?).
    for (int i = 1; i < COLUMNS.length; i++) {
      sql.append(",?");
    }
    return DaoQueries.execute(__db, sql.append(")").toString(), values);
  }

  @Override
  public RecordedTrackPoint queryStartPoint(final long trackId) {
    // Searches every segment of the track and returns the earliest point among them.
    return DaoQueries.first(__db, RecordedTrackPointDaoImpl::read, "SELECT * FROM Recorded_Track_Point WHERE " + BY_TRACK + " ORDER BY timestamp ASC LIMIT 1", trackId);
  }

  @Override
  public RecordedTrackPoint queryEndPoint(final long segmentId) {
    // Takes a segment id and returns that segment's latest point.
    return DaoQueries.first(__db, RecordedTrackPointDaoImpl::read, "SELECT * FROM Recorded_Track_Point WHERE segment_id = ? ORDER BY timestamp DESC LIMIT 1", segmentId);
  }

  /** The last point of the track taken at or before the time. */
  @Override
  public RecordedTrackPoint queryPointAtTime(final long trackId, final Date timestamp) {
    // The time is bound as Date.getTime() milliseconds after the track id, matching the
    // placeholder order. A point at exactly that time qualifies through <=. A null timestamp
    // throws NullPointerException.
    return DaoQueries.first(__db, RecordedTrackPointDaoImpl::read, "SELECT * FROM Recorded_Track_Point WHERE " + BY_TRACK + " AND timestamp <= ? ORDER BY timestamp DESC LIMIT 1", trackId, timestamp.getTime());
  }

  /** The last point of the track. */
  @Override
  public RecordedTrackPoint queryNearestPoint(final long trackId) {
    // Among points sharing the latest timestamp, SQLite does not fix which one LIMIT 1 returns.
    return DaoQueries.first(__db, RecordedTrackPointDaoImpl::read, "SELECT * FROM Recorded_Track_Point WHERE " + BY_TRACK + " ORDER BY timestamp DESC LIMIT 1", trackId);
  }

  /**
   * An empty list, because no type converters are used.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
