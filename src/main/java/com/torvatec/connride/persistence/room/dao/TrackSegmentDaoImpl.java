/*
 * Reads and writes rows of the Recorded_Track_Segment table and, for the readers that return
 * segments with their points, rows of Recorded_Track_Point, converting between cursor columns and
 * the segment and point entity objects. The constructor prepares an insertion adapter, an update
 * adapter and several reusable shared statements. Each write method opens a database transaction
 * and commits only after its statement ran; the statement-based ones acquire their statement, bind
 * arguments and release it in a finally block. Read methods run a RoomSQLiteQuery through
 * DBUtil.query and map each row by column index, with every Date column passing through the one
 * DateConverter instance. The segment-with-points readers make two passes over the segment cursor:
 * the first collects segment ids into a LongSparseArray of empty lists, loadPointsForSegments
 * fills those lists, and the second builds the result objects.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.persistence.room.converter.DateConverter;
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint;
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment;
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegmentWithPoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract methods of RecordedTrackSegmentDao against one RoomDatabase. All fields
 * are final and set in the constructor, so the only changing state is in the database and in the
 * pooled statements. Several method names do not describe their SQL, so the comment on each method
 * states what its statement actually does.
 */
public final class TrackSegmentDaoImpl extends RecordedTrackSegmentDao  {
    /**
     * Database every method runs against; it supplies the transactions, the invalidation tracker
     * behind the LiveData readers and the connection that DBUtil.query uses.
     */
    private final RoomDatabase database;

    /**
     * Runs the INSERT OR ABORT built below, one row per call; only insertSegment uses it.
     */
    private final EntityInsertionAdapter<RecordedTrackSegment> insertionAdapter;

    /**
     * Runs the full-row UPDATE OR ABORT keyed on id; insertSegments uses it, so that method
     * rewrites existing rows rather than adding new ones.
     */
    private final EntityDeletionOrUpdateAdapter<RecordedTrackSegment> updateAdapter;

    /**
     * Deletes the segments whose unique_id equals the bound string; used by
     * deleteSegmentByUniqueId.
     */
    private final SharedSQLiteStatement deleteByUniqueIdStatement;

    /**
     * Deletes the segments of one track that have fewer than two points; used by
     * deleteSegmentsForTrack.
     */
    private final SharedSQLiteStatement deleteInvalidSegmentsStatement;

    /**
     * Clears the sync columns on every segment row in the table; used by deleteAllSegments.
     */
    private final SharedSQLiteStatement resetSyncStateStatement;

    /**
     * Sets is_synced to 0 for every segment of one track; used by deleteSegment.
     */
    private final SharedSQLiteStatement markUnsyncedStatement;

    /**
     * Recomputes a segment's start and end timestamps from its points and sets is_synced; used by
     * updateSegmentVisibility.
     */
    private final SharedSQLiteStatement updateTimesStatement;

    /**
     * Turns Date fields into the Long values stored in the timestamp columns and back. The
     * binders, the row readers and the LiveData callables all share this one instance.
     */
    private final DateConverter dateConverter = new DateConverter();

    /**
     * Only builds the adapter and statement wrappers; no SQL runs here. Each wrapper supplies its
     * SQL through createQuery when it is first acquired, and compiles it then.
     */
    public TrackSegmentDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds all eight segment columns; the adapter keeps one compiled statement and reuses it
        // across insertSegment calls.
        this.insertionAdapter = new EntityInsertionAdapter<RecordedTrackSegment>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL and passes any other id through, so
                // an entity whose id is still 0 is inserted without an explicit id while one with
                // a set id keeps it. OR ABORT makes a constraint violation fail the statement with
                // an exception.
                return "INSERT OR ABORT INTO `Recorded_Track_Segment` (`id`,`track_id`,`start_timestamp`,`end_timestamp`,`unique_id`,`is_synced`,`file_name`,`file_size`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordedTrackSegment value) {
                // Parameters 1 to 8 follow the column list in createQuery; changing the column
                // order there requires the same change in every bind index here.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTrackId());
                Long tmp;
                // A null from the converter binds SQL NULL, so a segment with no start time is
                // stored with start_timestamp NULL and not as a number.
                tmp = TrackSegmentDaoImpl.this.dateConverter.toTimestamp(value.getStartTimestamp());
                if (tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, tmp);
                }
                tmp = TrackSegmentDaoImpl.this.dateConverter.toTimestamp(value.getEndTimestamp());
                if (tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, tmp);
                }
                // unique_id, file_name and file_size may be null: a null field binds NULL instead
                // of going through the typed bind, which takes a value.
                if (value.getUniqueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUniqueId());
                }
                int _tmp;
                // The boolean is stored as integer 1 or 0; the readers below turn any non-zero
                // value back into true.
                _tmp = value.isSynced() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                if (value.getFilename() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFilename());
                }
                if (value.getFilesize() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getFilesize());
                }
            }
        };
        // Created but not kept.
        new EntityDeletionOrUpdateAdapter<RecordedTrackSegment>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Recorded_Track_Segment` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordedTrackSegment value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Binds the id as given, without nullif, so an entity with id 0 only matches a stored row
        // whose id is 0.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecordedTrackSegment>(database) {
            @Override
            public String createQuery() {
                // Rewrites every column of the row whose id matches. SET id = ? writes the same id
                // back, since parameters 1 and 9 both bind getId(). OR ABORT fails the statement
                // on a constraint violation.
                return "UPDATE OR ABORT `Recorded_Track_Segment` SET `id` = ?,`track_id` = ?,`start_timestamp` = ?,`end_timestamp` = ?,`unique_id` = ?,`is_synced` = ?,`file_name` = ?,`file_size` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordedTrackSegment value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTrackId());
                Long tmp;
                tmp = TrackSegmentDaoImpl.this.dateConverter.toTimestamp(value.getStartTimestamp());
                if (tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, tmp);
                }
                tmp = TrackSegmentDaoImpl.this.dateConverter.toTimestamp(value.getEndTimestamp());
                if (tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, tmp);
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUniqueId());
                }
                int _tmp;
                _tmp = value.isSynced() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                if (value.getFilename() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFilename());
                }
                if (value.getFilesize() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getFilesize());
                }
                // Parameter 9 feeds the WHERE clause; an entity whose id matches no row changes
                // nothing and raises no error.
                stmt.bindLong(9, value.getId());
            }
        };
        this.deleteByUniqueIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Uses ==, so a bound NULL matches no row: a comparison with NULL is never true in
                // SQL.
                return "DELETE FROM Recorded_Track_Segment WHERE unique_id == ?";
            }
        };
        // Created but not kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Recorded_Track_Segment SET track_id = ? WHERE track_id = ?";
            }
        };
        this.deleteInvalidSegmentsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The LEFT JOIN keeps a segment with no points as one row with NULL point columns,
                // so COUNT(*) is 1 both for a segment without points and for one with a single
                // point; segment_id IS NULL marks the first case. HAVING keeps only groups of the
                // bound track. Example for track 5: segment 10 with no points gives (1, NULL),
                // segment 11 with one point gives (1, 11), segment 12 with three points gives (3,
                // 12); 10 and 11 are deleted and 12 stays.
                return "DELETE FROM Recorded_Track_Segment WHERE id IN (SELECT id FROM   (SELECT COUNT(*) as numPoints, segments.id, segment_id     FROM Recorded_Track_Segment as segments         LEFT JOIN Recorded_Track_Point as points ON segments.id = points.segment_id     GROUP BY segments.id     HAVING segments.track_id = ?)   WHERE numPoints < 2 OR segment_id IS NULL)";
            }
        };
        this.resetSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: every segment row in the table gets is_synced 0 and NULL
                // unique_id, file_name and file_size, while the rows, their track ids and their
                // timestamps stay.
                return "UPDATE Recorded_Track_Segment SET is_synced = 0, unique_id = null, file_name = null, file_size = null";
            }
        };
        this.markUnsyncedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Changes only is_synced; unique_id and the file columns keep their values.
                return "UPDATE Recorded_Track_Segment SET is_synced = 0 WHERE track_id == ?";
            }
        };
        this.updateTimesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameters 1 and 2 select the points for MIN and MAX, 3 is the new is_synced
                // value and 4 picks the segment row, so callers bind the same segment id three
                // times. A segment with no points gets NULL in both timestamps, because MIN and
                // MAX over no rows give NULL. Example: points at 1000, 4000 and 2500 give start
                // 1000 and end 4000.
                return "UPDATE Recorded_Track_Segment SET start_timestamp =   (SELECT MIN(timestamp)    FROM Recorded_Track_Point    WHERE segment_id = ?), end_timestamp =   (SELECT MAX(timestamp)    FROM Recorded_Track_Point    WHERE segment_id = ?), is_synced = ? WHERE id = ?";
            }
        };
    }

    /**
     * Inserts one segment and returns the row id that insertAndReturnId reports for the new row.
     * If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
     * transaction back, so nothing is written.
     */
    @Override
    protected long insertSegment(RecordedTrackSegment route) {
        // Room check that fails at once when the call is made inside a suspending transaction,
        // before any blocking transaction is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Acquires the adapter's statement, binds the entity through bind above, executes the
            // insert and releases the statement.
            long _result = this.insertionAdapter.insertAndReturnId(route);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns LiveData of one track's segments with their points, ordered by start_timestamp
     * ascending; SQLite sorts NULL start values before any number. The invalidation tracker
     * re-runs the callable whenever Recorded_Track_Point or Recorded_Track_Segment changes, so a
     * change to a point also refreshes the list.
     */
    @Override
    protected LiveData<List<RecordedTrackSegmentWithPoints>> queryTrackSegmentsLive(long trackId) {
        // Acquired from Room's query pool with one argument slot and bound once here; every later
        // run of the callable reuses it with the same track id, so each track needs its own
        // LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Recorded_Track_Segment WHERE track_id == ? ORDER BY start_timestamp ASC", 1);
        _statement.bindLong(1, trackId);
        // true makes Room run the callable on its transaction executor; the callable also opens
        // its own transaction so that the segment rows and the point rows are read as one
        // consistent state.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track_Point", "Recorded_Track_Segment"}, true, new Callable<List<RecordedTrackSegmentWithPoints>>() {
            @Override
            public List<RecordedTrackSegmentWithPoints> call() throws Exception {
                TrackSegmentDaoImpl.this.database.beginTransaction();
                try {
                    // The cursor stays open across both passes below and is closed in the finally
                    // even when a column lookup throws.
                    Cursor _cursor = DBUtil.query(TrackSegmentDaoImpl.this.database, _statement, true, null);
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
                        int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
                        int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
                        int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                        // Maps each segment id to the list its points will be added to;
                        // LongSparseArray keeps its keys in ascending order.
                        LongSparseArray<ArrayList<RecordedTrackPoint>> _collectionPoints = new LongSparseArray<>();
                        // First pass only collects ids; get before put keeps an existing list
                        // instead of replacing it when an id shows up twice.
                        while(_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<RecordedTrackPoint> _tmpPointsCollection = _collectionPoints.get(_tmpKey);
                            if (_tmpPointsCollection == null) {
                                _tmpPointsCollection = new ArrayList<RecordedTrackPoint>();
                                _collectionPoints.put(_tmpKey, _tmpPointsCollection);
                            }
                        }
                        // Rewinds to before the first row so the second moveToNext loop starts
                        // again at row 0; without it the second loop would find no rows and the
                        // result would be empty.
                        _cursor.moveToPosition(-1);
                        // Fills the lists in place; the lists stored in the map are the same
                        // objects the second pass reads back.
                        TrackSegmentDaoImpl.this.loadPointsForSegments(_collectionPoints);
                        // getCount sizes the list once, so adding every row does not grow it.
                        List<RecordedTrackSegmentWithPoints> _result = new ArrayList<RecordedTrackSegmentWithPoints>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final RecordedTrackSegmentWithPoints _item;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final long _tmpTrackId;
                            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                            final Date _tmpStartTimestamp;
                            final Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                            }
                            _tmpStartTimestamp = TrackSegmentDaoImpl.this.dateConverter.toDate(_tmp);
                            final Date _tmpEndTimestamp;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                            }
                            _tmpEndTimestamp = TrackSegmentDaoImpl.this.dateConverter.toDate(_tmp_1);
                            final String _tmpFilename;
                            if (_cursor.isNull(_cursorIndexOfFilename)) {
                                _tmpFilename = null;
                            } else {
                                _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                            }
                            // The fallback gives an empty list when the id is missing from the
                            // map, so a result item never holds a null point list. Only id,
                            // track_id, both timestamps and file_name are read; unique_id,
                            // is_synced and file_size are not part of this object.
                            final ArrayList<RecordedTrackPoint> _tmpPoints = _collectionPoints.get(_cursor.getLong(_cursorIndexOfId));
                            _item = new RecordedTrackSegmentWithPoints(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpFilename, _tmpPoints != null ? _tmpPoints : new ArrayList<RecordedTrackPoint>());
                            _result.add(_item);
                        }
                        // Marked successful only after every row was built; endTransaction in the
                        // outer finally ends the transaction in every case.
                        TrackSegmentDaoImpl.this.database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    TrackSegmentDaoImpl.this.database.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                // The query object lives as long as the callable, because every refresh reuses it,
                // and returns to Room's pool only when the callable is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteSegmentByUniqueId(String uniqueId) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the cached compiled statement, or a fresh one when the cached one is
        // held by another caller; release below hands it back.
        SupportSQLiteStatement _stmt = this.deleteByUniqueIdStatement.acquire();
        if (uniqueId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uniqueId);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByUniqueIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteSegmentsForTrack(long trackId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteInvalidSegmentsStatement.acquire();
        // The single parameter is the HAVING segments.track_id value.
        _stmt.bindLong(1, trackId);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteInvalidSegmentsStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAllSegments() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.resetSyncStateStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetSyncStateStatement.release(_stmt);
        }
    }

    @Override
    public void deleteSegment(long trackID) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.markUnsyncedStatement.acquire();
        _stmt.bindLong(1, trackID);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markUnsyncedStatement.release(_stmt);
        }
    }

    @Override
    public void insertSegments(RecordedTrackSegment... segments) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple binds and executes the UPDATE once per array element, in array order.
            this.updateAdapter.handleMultiple(segments);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateSegmentVisibility(long segmentId, boolean visible) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateTimesStatement.acquire();
        // Positions 1, 2 and 4 all take the segment id: the MIN subquery, the MAX subquery and the
        // row being updated.
        _stmt.bindLong(1, segmentId);
        _stmt.bindLong(2, segmentId);
        int _tmp;
        _tmp = visible ? 1 : 0;
        // Position 3 is is_synced; true is stored as 1 and false as 0.
        _stmt.bindLong(3, _tmp);
        _stmt.bindLong(4, segmentId);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateTimesStatement.release(_stmt);
        }
    }

    // Fills the point lists of the given segments; key sets above 999 entries are loaded in batches of 999.
    private void loadPointsForSegments(LongSparseArray<ArrayList<RecordedTrackPoint>> map) {
        // An empty map returns at once, so no query runs and the caller's lists stay untouched.
        if (map.isEmpty()) {
            return;
        }
        // 999 matches SQLite's long-standing default limit on bound parameters in one statement,
        // and each key here takes one parameter.
        if (map.size() > 999) {
            // The batch maps hold the same ArrayList objects as map, so points added during a
            // batch land in the caller's lists. Example: 2,500 keys run as batches of 999, 999 and
            // 502, and each batch takes the direct path below since none exceeds 999.
            LongSparseArray<ArrayList<RecordedTrackPoint>> _tmpInnerMap = new LongSparseArray<ArrayList<RecordedTrackPoint>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full batch is loaded and a new map started; _mapIndex keeps counting through
                // the whole key set.
                if (_tmpIndex == 999) {
                    loadPointsForSegments(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<RecordedTrackPoint>>(999);
                    _tmpIndex = 0;
                }
            }
            // Loads the last, partial batch; when the key count is an exact multiple of 999 the
            // counter is 0 here and no empty query runs.
            if (_tmpIndex > 0) {
                loadPointsForSegments(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Every selected column is looked up by name below and passed to the RecordedTrackPoint
        // constructor, so a column added to this list needs a matching lookup and constructor
        // argument.
        _stringBuilder.append("SELECT `id`,`timestamp`,`segment_id`,`map_matched_latitude`,`map_matched_longitude`,`map_matched_elevation`,`map_matched_heading`,`map_matched_horizontal_accuracy`,`map_matched_vertical_accuracy`,`map_matched_speed`,`raw_latitude`,`raw_longitude`,`raw_elevation`,`raw_heading`,`raw_horizontal_accuracy`,`raw_vertical_accuracy`,`raw_speed`,`raw_status`,`actual_consumption_combustion`,`average_consumption_combustion`,`average_consumption_electric`,`average_consumption_combustion_range_calculation`,`energy_level`,`range`,`abs_braking`,`asc_control`,`engine_speed`,`gear`,`throttle`,`total_mileage`,`trip1`,`trip2`,`vehicle_speed`,`acceleration_lateral`,`acceleration_longitudinal`,`acceleration_vertical`,`banking_angle`,`break_pressure_front`,`break_pressure_rear`,`engine_temperature`,`outside_temperature`,`tire_pressure_rear`,`tire_pressure_front` FROM `Recorded_Track_Point` WHERE `segment_id` IN (");
        final int _inputSize = map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One parameter per key, so the loop below binds positions 1 to size in the order the
        // LongSparseArray keeps its keys.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // No transaction is opened here; when called from the segment readers above, the query
        // runs inside their transaction.
        final Cursor _cursor = DBUtil.query(this.database, _stmt, false, null);
        try {
            // getColumnIndex returns -1 when the column is absent; with no segment_id no point can
            // be matched to a segment, so the lists stay empty, and the finally still closes the
            // cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "segment_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // The OrThrow lookups fail with an exception if any selected column is missing from
            // the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfSegmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "segment_id");
            final int _cursorIndexOfMapMatchedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "map_matched_latitude");
            final int _cursorIndexOfMapMatchedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "map_matched_longitude");
            final int _cursorIndexOfMapMatchedElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "map_matched_elevation");
            final int _cursorIndexOfMapMatchedHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "map_matched_heading");
            final int _cursorIndexOfMapMatchedHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "map_matched_horizontal_accuracy");
            final int _cursorIndexOfMapMatchedVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "map_matched_vertical_accuracy");
            final int _cursorIndexOfMapMatchedSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "map_matched_speed");
            final int _cursorIndexOfRawLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_latitude");
            final int _cursorIndexOfRawLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_longitude");
            final int _cursorIndexOfRawElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_elevation");
            final int _cursorIndexOfRawHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_heading");
            final int _cursorIndexOfRawHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_horizontal_accuracy");
            final int _cursorIndexOfRawVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_vertical_accuracy");
            final int _cursorIndexOfRawSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_speed");
            final int _cursorIndexOfRawStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_status");
            final int _cursorIndexOfActualConsumptionCombustion = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_consumption_combustion");
            final int _cursorIndexOfAverageConsumptionCombustion = CursorUtil.getColumnIndexOrThrow(_cursor, "average_consumption_combustion");
            final int _cursorIndexOfAverageConsumptionElectric = CursorUtil.getColumnIndexOrThrow(_cursor, "average_consumption_electric");
            final int _cursorIndexOfAverageConsumptionCombustionRangeCalculation = CursorUtil.getColumnIndexOrThrow(_cursor, "average_consumption_combustion_range_calculation");
            final int _cursorIndexOfEnergyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "energy_level");
            final int _cursorIndexOfRange = CursorUtil.getColumnIndexOrThrow(_cursor, "range");
            final int _cursorIndexOfAbsBraking = CursorUtil.getColumnIndexOrThrow(_cursor, "abs_braking");
            final int _cursorIndexOfAscControl = CursorUtil.getColumnIndexOrThrow(_cursor, "asc_control");
            final int _cursorIndexOfEngineSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_speed");
            final int _cursorIndexOfGear = CursorUtil.getColumnIndexOrThrow(_cursor, "gear");
            final int _cursorIndexOfThrottle = CursorUtil.getColumnIndexOrThrow(_cursor, "throttle");
            final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_mileage");
            final int _cursorIndexOfTrip1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip1");
            final int _cursorIndexOfTrip2 = CursorUtil.getColumnIndexOrThrow(_cursor, "trip2");
            final int _cursorIndexOfVehicleSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_speed");
            final int _cursorIndexOfAccelerationLateral = CursorUtil.getColumnIndexOrThrow(_cursor, "acceleration_lateral");
            final int _cursorIndexOfAccelerationLongitudinal = CursorUtil.getColumnIndexOrThrow(_cursor, "acceleration_longitudinal");
            final int _cursorIndexOfAccelerationVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "acceleration_vertical");
            final int _cursorIndexOfBankingAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "banking_angle");
            final int _cursorIndexOfBreakPressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "break_pressure_front");
            final int _cursorIndexOfBreakPressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "break_pressure_rear");
            final int _cursorIndexOfEngineTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_temperature");
            final int _cursorIndexOfOutsideTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "outside_temperature");
            final int _cursorIndexOfTyrePressureRear = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_rear");
            final int _cursorIndexOfTyrePressureFront = CursorUtil.getColumnIndexOrThrow(_cursor, "tire_pressure_front");
            // Points are appended in the order the cursor returns them; the query has no ORDER BY,
            // so the order within one segment is the order SQLite produces.
            while(_cursor.moveToNext()) {
                // Finds the list for the row's segment; a row whose key has no list in this map is
                // skipped.
                final ArrayList<RecordedTrackPoint> _tmpRelation = map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final RecordedTrackPoint _item_1;
                    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final Date _tmpTimestamp;
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
                    }
                    // The timestamp column may be NULL; the boxed Long carries that NULL into the
                    // converter.
                    _tmpTimestamp = this.dateConverter.toDate(_tmp);
                    final long _tmpSegmentId = _cursor.getLong(_cursorIndexOfSegmentId);
                    final Float _tmpMapMatchedLatitude;
                    // Each nullable number is read into a boxed Float or Integer, so a NULL in the
                    // database stays null in the entity instead of becoming 0.
                    if (_cursor.isNull(_cursorIndexOfMapMatchedLatitude)) {
                        _tmpMapMatchedLatitude = null;
                    } else {
                        _tmpMapMatchedLatitude = _cursor.getFloat(_cursorIndexOfMapMatchedLatitude);
                    }
                    final Float _tmpMapMatchedLongitude;
                    if (_cursor.isNull(_cursorIndexOfMapMatchedLongitude)) {
                        _tmpMapMatchedLongitude = null;
                    } else {
                        _tmpMapMatchedLongitude = _cursor.getFloat(_cursorIndexOfMapMatchedLongitude);
                    }
                    final Float _tmpMapMatchedElevation;
                    if (_cursor.isNull(_cursorIndexOfMapMatchedElevation)) {
                        _tmpMapMatchedElevation = null;
                    } else {
                        _tmpMapMatchedElevation = _cursor.getFloat(_cursorIndexOfMapMatchedElevation);
                    }
                    final Float _tmpMapMatchedHeading;
                    if (_cursor.isNull(_cursorIndexOfMapMatchedHeading)) {
                        _tmpMapMatchedHeading = null;
                    } else {
                        _tmpMapMatchedHeading = _cursor.getFloat(_cursorIndexOfMapMatchedHeading);
                    }
                    final Integer _tmpMapMatchedHorizontalAccuracy;
                    if (_cursor.isNull(_cursorIndexOfMapMatchedHorizontalAccuracy)) {
                        _tmpMapMatchedHorizontalAccuracy = null;
                    } else {
                        _tmpMapMatchedHorizontalAccuracy = _cursor.getInt(_cursorIndexOfMapMatchedHorizontalAccuracy);
                    }
                    final Integer _tmpMapMatchedVerticalAccuracy;
                    if (_cursor.isNull(_cursorIndexOfMapMatchedVerticalAccuracy)) {
                        _tmpMapMatchedVerticalAccuracy = null;
                    } else {
                        _tmpMapMatchedVerticalAccuracy = _cursor.getInt(_cursorIndexOfMapMatchedVerticalAccuracy);
                    }
                    final Float _tmpMapMatchedSpeed;
                    if (_cursor.isNull(_cursorIndexOfMapMatchedSpeed)) {
                        _tmpMapMatchedSpeed = null;
                    } else {
                        _tmpMapMatchedSpeed = _cursor.getFloat(_cursorIndexOfMapMatchedSpeed);
                    }
                    final Float _tmpRawLatitude;
                    if (_cursor.isNull(_cursorIndexOfRawLatitude)) {
                        _tmpRawLatitude = null;
                    } else {
                        _tmpRawLatitude = _cursor.getFloat(_cursorIndexOfRawLatitude);
                    }
                    final Float _tmpRawLongitude;
                    if (_cursor.isNull(_cursorIndexOfRawLongitude)) {
                        _tmpRawLongitude = null;
                    } else {
                        _tmpRawLongitude = _cursor.getFloat(_cursorIndexOfRawLongitude);
                    }
                    final Float _tmpRawElevation;
                    if (_cursor.isNull(_cursorIndexOfRawElevation)) {
                        _tmpRawElevation = null;
                    } else {
                        _tmpRawElevation = _cursor.getFloat(_cursorIndexOfRawElevation);
                    }
                    final Float _tmpRawHeading;
                    if (_cursor.isNull(_cursorIndexOfRawHeading)) {
                        _tmpRawHeading = null;
                    } else {
                        _tmpRawHeading = _cursor.getFloat(_cursorIndexOfRawHeading);
                    }
                    final Integer _tmpRawHorizontalAccuracy;
                    if (_cursor.isNull(_cursorIndexOfRawHorizontalAccuracy)) {
                        _tmpRawHorizontalAccuracy = null;
                    } else {
                        _tmpRawHorizontalAccuracy = _cursor.getInt(_cursorIndexOfRawHorizontalAccuracy);
                    }
                    final Integer _tmpRawVerticalAccuracy;
                    if (_cursor.isNull(_cursorIndexOfRawVerticalAccuracy)) {
                        _tmpRawVerticalAccuracy = null;
                    } else {
                        _tmpRawVerticalAccuracy = _cursor.getInt(_cursorIndexOfRawVerticalAccuracy);
                    }
                    final Float _tmpRawSpeed;
                    if (_cursor.isNull(_cursorIndexOfRawSpeed)) {
                        _tmpRawSpeed = null;
                    } else {
                        _tmpRawSpeed = _cursor.getFloat(_cursorIndexOfRawSpeed);
                    }
                    final Integer _tmpRawStatus;
                    if (_cursor.isNull(_cursorIndexOfRawStatus)) {
                        _tmpRawStatus = null;
                    } else {
                        _tmpRawStatus = _cursor.getInt(_cursorIndexOfRawStatus);
                    }
                    final Float _tmpActualConsumptionCombustion;
                    if (_cursor.isNull(_cursorIndexOfActualConsumptionCombustion)) {
                        _tmpActualConsumptionCombustion = null;
                    } else {
                        _tmpActualConsumptionCombustion = _cursor.getFloat(_cursorIndexOfActualConsumptionCombustion);
                    }
                    final Float _tmpAverageConsumptionCombustion;
                    if (_cursor.isNull(_cursorIndexOfAverageConsumptionCombustion)) {
                        _tmpAverageConsumptionCombustion = null;
                    } else {
                        _tmpAverageConsumptionCombustion = _cursor.getFloat(_cursorIndexOfAverageConsumptionCombustion);
                    }
                    final Float _tmpAverageConsumptionElectric;
                    if (_cursor.isNull(_cursorIndexOfAverageConsumptionElectric)) {
                        _tmpAverageConsumptionElectric = null;
                    } else {
                        _tmpAverageConsumptionElectric = _cursor.getFloat(_cursorIndexOfAverageConsumptionElectric);
                    }
                    final Float _tmpAverageConsumptionCombustionRangeCalculation;
                    if (_cursor.isNull(_cursorIndexOfAverageConsumptionCombustionRangeCalculation)) {
                        _tmpAverageConsumptionCombustionRangeCalculation = null;
                    } else {
                        _tmpAverageConsumptionCombustionRangeCalculation = _cursor.getFloat(_cursorIndexOfAverageConsumptionCombustionRangeCalculation);
                    }
                    final Float _tmpEnergyLevel;
                    if (_cursor.isNull(_cursorIndexOfEnergyLevel)) {
                        _tmpEnergyLevel = null;
                    } else {
                        _tmpEnergyLevel = _cursor.getFloat(_cursorIndexOfEnergyLevel);
                    }
                    final Integer _tmpRange;
                    if (_cursor.isNull(_cursorIndexOfRange)) {
                        _tmpRange = null;
                    } else {
                        _tmpRange = _cursor.getInt(_cursorIndexOfRange);
                    }
                    final Integer _tmpAbsBraking;
                    if (_cursor.isNull(_cursorIndexOfAbsBraking)) {
                        _tmpAbsBraking = null;
                    } else {
                        _tmpAbsBraking = _cursor.getInt(_cursorIndexOfAbsBraking);
                    }
                    final Integer _tmpAscControl;
                    if (_cursor.isNull(_cursorIndexOfAscControl)) {
                        _tmpAscControl = null;
                    } else {
                        _tmpAscControl = _cursor.getInt(_cursorIndexOfAscControl);
                    }
                    final Integer _tmpEngineSpeed;
                    if (_cursor.isNull(_cursorIndexOfEngineSpeed)) {
                        _tmpEngineSpeed = null;
                    } else {
                        _tmpEngineSpeed = _cursor.getInt(_cursorIndexOfEngineSpeed);
                    }
                    final Integer _tmpGear;
                    if (_cursor.isNull(_cursorIndexOfGear)) {
                        _tmpGear = null;
                    } else {
                        _tmpGear = _cursor.getInt(_cursorIndexOfGear);
                    }
                    final Float _tmpThrottle;
                    if (_cursor.isNull(_cursorIndexOfThrottle)) {
                        _tmpThrottle = null;
                    } else {
                        _tmpThrottle = _cursor.getFloat(_cursorIndexOfThrottle);
                    }
                    final Integer _tmpTotalMileage;
                    if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
                        _tmpTotalMileage = null;
                    } else {
                        _tmpTotalMileage = _cursor.getInt(_cursorIndexOfTotalMileage);
                    }
                    final Integer _tmpTrip1;
                    if (_cursor.isNull(_cursorIndexOfTrip1)) {
                        _tmpTrip1 = null;
                    } else {
                        _tmpTrip1 = _cursor.getInt(_cursorIndexOfTrip1);
                    }
                    final Integer _tmpTrip2;
                    if (_cursor.isNull(_cursorIndexOfTrip2)) {
                        _tmpTrip2 = null;
                    } else {
                        _tmpTrip2 = _cursor.getInt(_cursorIndexOfTrip2);
                    }
                    final Float _tmpVehicleSpeed;
                    if (_cursor.isNull(_cursorIndexOfVehicleSpeed)) {
                        _tmpVehicleSpeed = null;
                    } else {
                        _tmpVehicleSpeed = _cursor.getFloat(_cursorIndexOfVehicleSpeed);
                    }
                    final Float _tmpAccelerationLateral;
                    if (_cursor.isNull(_cursorIndexOfAccelerationLateral)) {
                        _tmpAccelerationLateral = null;
                    } else {
                        _tmpAccelerationLateral = _cursor.getFloat(_cursorIndexOfAccelerationLateral);
                    }
                    final Float _tmpAccelerationLongitudinal;
                    if (_cursor.isNull(_cursorIndexOfAccelerationLongitudinal)) {
                        _tmpAccelerationLongitudinal = null;
                    } else {
                        _tmpAccelerationLongitudinal = _cursor.getFloat(_cursorIndexOfAccelerationLongitudinal);
                    }
                    final Float _tmpAccelerationVertical;
                    if (_cursor.isNull(_cursorIndexOfAccelerationVertical)) {
                        _tmpAccelerationVertical = null;
                    } else {
                        _tmpAccelerationVertical = _cursor.getFloat(_cursorIndexOfAccelerationVertical);
                    }
                    final Float _tmpBankingAngle;
                    if (_cursor.isNull(_cursorIndexOfBankingAngle)) {
                        _tmpBankingAngle = null;
                    } else {
                        _tmpBankingAngle = _cursor.getFloat(_cursorIndexOfBankingAngle);
                    }
                    final Float _tmpBreakPressureFront;
                    if (_cursor.isNull(_cursorIndexOfBreakPressureFront)) {
                        _tmpBreakPressureFront = null;
                    } else {
                        _tmpBreakPressureFront = _cursor.getFloat(_cursorIndexOfBreakPressureFront);
                    }
                    final Float _tmpBreakPressureRear;
                    if (_cursor.isNull(_cursorIndexOfBreakPressureRear)) {
                        _tmpBreakPressureRear = null;
                    } else {
                        _tmpBreakPressureRear = _cursor.getFloat(_cursorIndexOfBreakPressureRear);
                    }
                    final Float _tmpEngineTemperature;
                    if (_cursor.isNull(_cursorIndexOfEngineTemperature)) {
                        _tmpEngineTemperature = null;
                    } else {
                        _tmpEngineTemperature = _cursor.getFloat(_cursorIndexOfEngineTemperature);
                    }
                    final Float _tmpOutsideTemperature;
                    if (_cursor.isNull(_cursorIndexOfOutsideTemperature)) {
                        _tmpOutsideTemperature = null;
                    } else {
                        _tmpOutsideTemperature = _cursor.getFloat(_cursorIndexOfOutsideTemperature);
                    }
                    final Float _tmpTyrePressureRear;
                    if (_cursor.isNull(_cursorIndexOfTyrePressureRear)) {
                        _tmpTyrePressureRear = null;
                    } else {
                        _tmpTyrePressureRear = _cursor.getFloat(_cursorIndexOfTyrePressureRear);
                    }
                    final Float _tmpTyrePressureFront;
                    if (_cursor.isNull(_cursorIndexOfTyrePressureFront)) {
                        _tmpTyrePressureFront = null;
                    } else {
                        _tmpTyrePressureFront = _cursor.getFloat(_cursorIndexOfTyrePressureFront);
                    }
                    _item_1 = new RecordedTrackPoint(_tmpId, _tmpTimestamp, _tmpSegmentId, _tmpMapMatchedLatitude, _tmpMapMatchedLongitude, _tmpMapMatchedElevation, _tmpMapMatchedHeading, _tmpMapMatchedHorizontalAccuracy, _tmpMapMatchedVerticalAccuracy, _tmpMapMatchedSpeed, _tmpRawLatitude, _tmpRawLongitude, _tmpRawElevation, _tmpRawHeading, _tmpRawHorizontalAccuracy, _tmpRawVerticalAccuracy, _tmpRawSpeed, _tmpRawStatus, _tmpActualConsumptionCombustion, _tmpAverageConsumptionCombustion, _tmpAverageConsumptionElectric, _tmpAverageConsumptionCombustionRangeCalculation, _tmpEnergyLevel, _tmpRange, _tmpAbsBraking, _tmpAscControl, _tmpEngineSpeed, _tmpGear, _tmpThrottle, _tmpTotalMileage, _tmpTrip1, _tmpTrip2, _tmpVehicleSpeed, _tmpAccelerationLateral, _tmpAccelerationLongitudinal, _tmpAccelerationVertical, _tmpBankingAngle, _tmpBreakPressureFront, _tmpBreakPressureRear, _tmpEngineTemperature, _tmpOutsideTemperature, _tmpTyrePressureFront, _tmpTyrePressureRear);
                    // Adds the point to the list the caller's map holds, which is how the result
                    // reaches the segment readers.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public RecordedTrackSegment querySegmentById(long segmentID) {
        final String _sql = "SELECT * FROM Recorded_Track_Segment WHERE id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, segmentID);
        this.database.assertNotSuspendingTransaction();
        RecordedTrackSegment _result = null;
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
            final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            // moveToFirst is false when no row matched, and _result then stays null.
            if(_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final Date _tmpStartTimestamp;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                }
                _tmpStartTimestamp = this.dateConverter.toDate(_tmp);
                final Date _tmpEndTimestamp;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                }
                _tmpEndTimestamp = this.dateConverter.toDate(_tmp_1);
                final String _tmpUniqueId;
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                final boolean _tmpSynced;
                final int _tmp_2;
                // is_synced is read as int; any non-zero value counts as synced.
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpSynced = _tmp_2 != 0;
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final Integer _tmpFilesize;
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmpFilesize = null;
                } else {
                    _tmpFilesize = _cursor.getInt(_cursorIndexOfFilesize);
                }
                _result = new RecordedTrackSegment(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpUniqueId, _tmpSynced, _tmpFilename, _tmpFilesize);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RecordedTrackSegment> querySegmentsForTrack(long trackID) {
        final String _sql = "SELECT * FROM Recorded_Track_Segment WHERE track_id == ? ORDER BY start_timestamp ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, trackID);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
            final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            // getCount sizes the list once, so adding every row does not grow it.
            List<RecordedTrackSegment> _result = new ArrayList<RecordedTrackSegment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecordedTrackSegment _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final Date _tmpStartTimestamp;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                }
                _tmpStartTimestamp = this.dateConverter.toDate(_tmp);
                final Date _tmpEndTimestamp;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                }
                _tmpEndTimestamp = this.dateConverter.toDate(_tmp_1);
                final String _tmpUniqueId;
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                final boolean _tmpSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpSynced = _tmp_2 != 0;
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final Integer _tmpFilesize;
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmpFilesize = null;
                } else {
                    _tmpFilesize = _cursor.getInt(_cursorIndexOfFilesize);
                }
                _item = new RecordedTrackSegment(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpUniqueId, _tmpSynced, _tmpFilename, _tmpFilesize);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RecordedTrackSegmentWithPoints> querySegmentsWithPoints(long trackID) {
        final String _sql = "SELECT * FROM Recorded_Track_Segment WHERE track_id == ? ORDER BY start_timestamp ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, trackID);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.database, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
                final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
                final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
                final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                LongSparseArray<ArrayList<RecordedTrackPoint>> _collectionPoints = new LongSparseArray<ArrayList<RecordedTrackPoint>>();
                while(_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<RecordedTrackPoint> _tmpPointsCollection = _collectionPoints.get(_tmpKey);
                    if (_tmpPointsCollection == null) {
                        _tmpPointsCollection = new ArrayList<RecordedTrackPoint>();
                        _collectionPoints.put(_tmpKey, _tmpPointsCollection);
                    }
                }
                // The first pass leaves the cursor after the last row, so it is rewound before the
                // second pass.
                _cursor.moveToPosition(-1);
                // The point query runs inside this method's transaction.
                this.loadPointsForSegments(_collectionPoints);
                List<RecordedTrackSegmentWithPoints> _result = new ArrayList<RecordedTrackSegmentWithPoints>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final RecordedTrackSegmentWithPoints _item;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpTrackId;
                    _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                    final Date _tmpStartTimestamp;
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                    }
                    _tmpStartTimestamp = this.dateConverter.toDate(_tmp);
                    final Date _tmpEndTimestamp;
                    final Long _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                    }
                    _tmpEndTimestamp = this.dateConverter.toDate(_tmp_1);
                    final String _tmpFilename;
                    if (_cursor.isNull(_cursorIndexOfFilename)) {
                        _tmpFilename = null;
                    } else {
                        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                    }
                    final ArrayList<RecordedTrackPoint> _tmpPoints = _collectionPoints.get(_cursor.getLong(_cursorIndexOfId));
                    _item = new RecordedTrackSegmentWithPoints(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpFilename, _tmpPoints != null ? _tmpPoints : new ArrayList<RecordedTrackPoint>());
                    _result.add(_item);
                }
                // If anything above throws, this line is skipped and endTransaction in the outer
                // finally ends the transaction without marking it successful.
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Released right after use, since this query object is not kept for later runs as
                // in the LiveData reader.
                _statement.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public RecordedTrackSegment querySegmentByUniqueId(String uniqueId) {
        final String _sql = "SELECT * FROM Recorded_Track_Segment WHERE unique_id == ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (uniqueId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uniqueId);
        }
        this.database.assertNotSuspendingTransaction();
        RecordedTrackSegment _result = null;
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
            final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            if(_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final Date _tmpStartTimestamp;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                }
                _tmpStartTimestamp = this.dateConverter.toDate(_tmp);
                final Date _tmpEndTimestamp;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                }
                _tmpEndTimestamp = this.dateConverter.toDate(_tmp_1);
                final String _tmpUniqueId;
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                final boolean _tmpSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpSynced = _tmp_2 != 0;
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final Integer _tmpFilesize;
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmpFilesize = null;
                } else {
                    _tmpFilesize = _cursor.getInt(_cursorIndexOfFilesize);
                }
                _result = new RecordedTrackSegment(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpUniqueId, _tmpSynced, _tmpFilename, _tmpFilesize);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> querySegmentIds(List<Long> trackIDs) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // s1 is the candidate segment and s2 a segment of a listed track; the join pairs every
        // segment with every other, and DISTINCT folds repeated track ids into one.
        _stringBuilder.append("SELECT DISTINCT s1.track_id FROM Recorded_Track_Segment s1, Recorded_Track_Segment s2 WHERE s2.track_id IN (");
        final int _inputSize = trackIDs.size();
        // An empty list yields IN (), which SQLite accepts and treats as matching nothing, so the
        // result is then empty.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND s1.track_id NOT IN (");
        final int _inputSize_1 = trackIDs.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND NOT (s1.end_timestamp <= s2.start_timestamp OR s1.start_timestamp >= s2.end_timestamp)");
        final String _sql = _stringBuilder.toString();
        // The same list fills both IN lists, so the statement takes twice its size in parameters:
        // for [4, 7] the SQL holds IN (?,?) twice and binds 4, 7, 4, 7 at positions 1 to 4.
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : trackIDs) {
            // A null element binds NULL; it matches nothing in IN, and in NOT IN it makes the test
            // unknown for every candidate whose track is not listed, so a list holding a null
            // returns no ids.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Restarts at the first position of the second list, right after the n positions of the
        // first.
        _argIndex = 1 + _inputSize;
        for (Long _item_1 : trackIDs) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item_1);
            }
            _argIndex ++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Long _item_2;
                // Column 0 is the only selected column; a NULL track_id becomes a null element of
                // the list.
                if (_cursor.isNull(0)) {
                    _item_2 = null;
                } else {
                    _item_2 = _cursor.getLong(0);
                }
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer countSegmentsForTrack(long trackID) {
        final String _sql = "SELECT (maximum - minimum) FROM   (SELECT min(total_mileage) as minimum, max(total_mileage) as maximum    FROM Recorded_Track_Point WHERE segment_id = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, trackID);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            Integer _result;
            // An aggregate without GROUP BY returns exactly one row even when no point matches, so
            // the no-point case arrives as NULL through isNull; the else branch covers a cursor
            // with no rows.
            if(_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    // The difference is read as int.
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RecordedTrackSegment> querySegmentsForBike(long trackId) {
        final String _sql = "SELECT * FROM Recorded_Track_Segment WHERE id IN (SELECT id FROM   (SELECT COUNT(*) as numPoints, segments.id, segment_id     FROM Recorded_Track_Segment as segments         LEFT JOIN Recorded_Track_Point as points ON segments.id = points.segment_id     GROUP BY segments.id     HAVING segments.track_id = ?)   WHERE numPoints >= 2 AND segment_id IS NOT NULL)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, trackId);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
            final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            // getCount sizes the list once, so adding every row does not grow it.
            final List<RecordedTrackSegment> _result = new ArrayList<RecordedTrackSegment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecordedTrackSegment _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final Date _tmpStartTimestamp;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                }
                _tmpStartTimestamp = this.dateConverter.toDate(_tmp);
                final Date _tmpEndTimestamp;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                }
                _tmpEndTimestamp = this.dateConverter.toDate(_tmp_1);
                final String _tmpUniqueId;
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                final boolean _tmpSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpSynced = _tmp_2 != 0;
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final Integer _tmpFilesize;
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmpFilesize = null;
                } else {
                    _tmpFilesize = _cursor.getInt(_cursorIndexOfFilesize);
                }
                _item = new RecordedTrackSegment(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpUniqueId, _tmpSynced, _tmpFilename, _tmpFilesize);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RecordedTrackSegment> queryAllSegments() {
        final String _sql = "SELECT * FROM Recorded_Track_Segment WHERE file_name IS NOT NULL AND (end_timestamp IS NULL OR start_timestamp IS NULL)";
        // Zero argument slots, so nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
            final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
            final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final List<RecordedTrackSegment> _result = new ArrayList<RecordedTrackSegment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecordedTrackSegment _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final Date _tmpStartTimestamp;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                }
                _tmpStartTimestamp = this.dateConverter.toDate(_tmp);
                final Date _tmpEndTimestamp;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                }
                _tmpEndTimestamp = this.dateConverter.toDate(_tmp_1);
                final String _tmpUniqueId;
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                final boolean _tmpSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpSynced = _tmp_2 != 0;
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final Integer _tmpFilesize;
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmpFilesize = null;
                } else {
                    _tmpFilesize = _cursor.getInt(_cursorIndexOfFilesize);
                }
                _item = new RecordedTrackSegment(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpUniqueId, _tmpSynced, _tmpFilename, _tmpFilesize);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<RecordedTrackSegment>> observeAllSegments() {
        final String _sql = "SELECT * FROM Recorded_Track_Segment WHERE file_name IS NOT NULL AND (end_timestamp IS NULL OR start_timestamp IS NULL)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.database.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track_Segment"}, false, new Callable<List<RecordedTrackSegment>>() {
            @Override
            public List<RecordedTrackSegment> call() throws Exception {
                // The cursor is closed after each run, but the query object is kept: the next
                // refresh reuses it, and finalize releases it.
                Cursor _cursor = DBUtil.query(TrackSegmentDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
                    final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
                    final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
                    final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                    final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                    List<RecordedTrackSegment> _result = new ArrayList<RecordedTrackSegment>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final RecordedTrackSegment _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpTrackId;
                        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                        final Date _tmpStartTimestamp;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                        }
                        _tmpStartTimestamp = TrackSegmentDaoImpl.this.dateConverter.toDate(_tmp);
                        final Date _tmpEndTimestamp;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfEndTimestamp);
                        }
                        _tmpEndTimestamp = TrackSegmentDaoImpl.this.dateConverter.toDate(_tmp_1);
                        final String _tmpUniqueId;
                        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                            _tmpUniqueId = null;
                        } else {
                            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        }
                        final boolean _tmpSynced;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSynced);
                        _tmpSynced = _tmp_2 != 0;
                        final String _tmpFilename;
                        if (_cursor.isNull(_cursorIndexOfFilename)) {
                            _tmpFilename = null;
                        } else {
                            _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                        }
                        final Integer _tmpFilesize;
                        if (_cursor.isNull(_cursorIndexOfFilesize)) {
                            _tmpFilesize = null;
                        } else {
                            _tmpFilesize = _cursor.getInt(_cursorIndexOfFilesize);
                        }
                        _item = new RecordedTrackSegment(_tmpId, _tmpTrackId, _tmpStartTimestamp, _tmpEndTimestamp, _tmpUniqueId, _tmpSynced, _tmpFilename, _tmpFilesize);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists no converters that must be supplied from outside: the DateConverter used above is
     * created by this class itself. Collections.emptyList returns an immutable empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
