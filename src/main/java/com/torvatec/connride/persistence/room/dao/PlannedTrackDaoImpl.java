/*
 * Stores and reads planned-route records in the Room table Planned_Route, mapping each row's
 * twelve columns to and from the PlannedTrack entity. Writes go through insertion, deletion and
 * update adapters or reusable shared statements, and each write is wrapped in its own database
 * transaction. Reads come in two forms: blocking methods that query once and return a PlannedTrack
 * or a list, and LiveData methods whose query re-runs whenever the watched tables change. Every
 * read decodes columns the same way, passing source, created and options through the three
 * converter fields. Three queries and one delete share a subquery that picks rows with a filename
 * and fewer than two track points and fewer than two waypoints.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.persistence.room.converter.DateConverter;
import com.torvatec.connride.persistence.room.converter.PlannedTrackSourceConverter;
import com.torvatec.connride.persistence.room.converter.RouteCalculationOptionsConverter;
import com.torvatec.connride.persistence.room.entity.PlannedTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract PlannedTrackDao against one RoomDatabase; all SQL here names
 * Planned_Route, and a few queries also read Planned_Route_Trackpoint and Planned_Route_Waypoint
 * through joins keyed on track_id.
 */
public final class PlannedTrackDaoImpl extends PlannedTrackDao {
    /**
     * Turns PlannedTrack.Source into the number stored in the source column and back; it is used
     * both when binding write parameters and when decoding rows and filter arguments.
     */
    private final PlannedTrackSourceConverter __plannedTrackSourceConverter = new PlannedTrackSourceConverter();
    /**
     * Converts between Date and the nullable Long timestamp kept in the created column; the same
     * conversion is applied when binding the date filter of getPlannedTracksByDate.
     */
    private final DateConverter __dateConverter = new DateConverter();
    /**
     * Converts RouteCalculationOptions to the nullable Integer held in the options column and
     * back; a null from toInt is written as SQL NULL.
     */
    private final RouteCalculationOptionsConverter __routeCalculationOptionsConverter = new RouteCalculationOptionsConverter();
    /**
     * Builds and runs the INSERT for insertPlannedTrack, binding all twelve columns from the
     * entity.
     */
    private final EntityInsertionAdapter<PlannedTrack> __insertionAdapterOfPlannedTrack;
    /**
     * Deletes a row matching the entity's id only; every other field of the passed object is
     * ignored.
     */
    private final EntityDeletionOrUpdateAdapter<PlannedTrack> __deletionAdapterOfPlannedTrack;
    /**
     * Rewrites all twelve columns of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<PlannedTrack> __updateAdapterOfPlannedTrack;
    /**
     * The database every adapter, statement and query in this class runs against; transactions are
     * begun and ended on it around each write.
     */
    private final RoomDatabase __db;
    /**
     * Reusable compiled statement for deleting by source; acquire and release must be paired so
     * the next caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBySource;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUniqueId;
    private final SharedSQLiteStatement __preparedStmtOfClearUniqueId;
    /**
     * Reusable statement that changes a row's title and clears its is_synced flag in one step.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTitleSync;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Reusable statement for the filename-and-point-count delete run by deleteCompletedTracks; its
     * SQL matches the query text used by getPlannedTrackList and observeTrackList.
     */
    private final SharedSQLiteStatement preparedStatementDeleteInvalidRoutes;

    /**
     * Returns an empty list because nothing has to be supplied from outside: the three converters
     * this class relies on are created directly as its own fields.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Creates the three entity adapters and the seven shared statements, each tied to the given
     * database; only their query text and binding logic are defined here, and they are used by the
     * write methods below.
     */
    public PlannedTrackDaoImpl(RoomDatabase database) {
        RoomDatabase roomDatabase = database;
        this.__db = roomDatabase;
        this.__insertionAdapterOfPlannedTrack = new EntityInsertionAdapter<PlannedTrack>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL so SQLite assigns a fresh row id; for
                // example id 0 gets the next free id, while id 42 is stored as 42 and, if a row 42
                // already exists, OR ABORT makes the insert fail with a constraint error.
                return "INSERT OR ABORT INTO `Planned_Route` (`id`,`custom_title`,`source`,`created`,`length`,`duration`,`options`,`unique_id`,`cloud_version`,`is_synced`,`filename`,`filesize`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PlannedTrack value) {
                // Parameter 1 is the id that nullif in the SQL checks against 0, so a new unsaved
                // track should carry id 0 to receive a generated key.
                statement.bindLong(1, value.getId());
                // Nullable text columns are bound as SQL NULL when the getter returns null,
                // because binding a null string directly is not accepted by the statement.
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                // The source is bound without a null check, so whatever number the converter
                // returns is always written; the column is never set to NULL by this adapter.
                statement.bindLong(3, PlannedTrackDaoImpl.this.__plannedTrackSourceConverter.toValue(value.getSource()));
                // The created Date is first turned into a timestamp; a null result stores NULL,
                // which later sorts last in the descending created order used by several queries.
                Long _tmp = PlannedTrackDaoImpl.this.__dateConverter.toTimestamp(value.getCreated());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp.longValue());
                }
                // Length and duration are primitive values and are always written, so these two
                // columns are never NULL after an insert from this adapter.
                statement.bindLong(5, value.getEstimatedLengthInMeters());
                statement.bindLong(6, value.getEstimatedDurationInSeconds());
                // Options are encoded to a nullable Integer; null becomes SQL NULL and reads back
                // as a null passed to fromInt.
                Integer _tmp_1 = PlannedTrackDaoImpl.this.__routeCalculationOptionsConverter.toInt(value.getOptions());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1.intValue());
                }
                if (value.getUniqueId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getUniqueId());
                }
                // cloud_version stays NULL until a value is set on the entity; clearPlannedTracks
                // resets it to NULL for every row.
                if (value.getCloudVersion() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.getCloudVersion().intValue());
                }
                // The boolean flag is stored as 1 for true and 0 for false; reads treat any
                // non-zero value as true.
                statement.bindLong(10, value.isSynced() ? 1 : 0);
                if (value.getFilename() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getFilename());
                }
                // filesize is optional: null is written as NULL and decoded back to a null Integer
                // on every read path below.
                if (value.getFilesize() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.getFilesize().intValue());
                }
            }
        };
        // Only the id is bound, so a PlannedTrack object built with just the right id is enough to
        // delete its row; a missing id deletes nothing and raises no error.
        this.__deletionAdapterOfPlannedTrack = new EntityDeletionOrUpdateAdapter<PlannedTrack>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Planned_Route` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PlannedTrack value) {
                statement.bindLong(1, value.getId());
            }
        };
        // Binds the same twelve values as the insertion adapter plus the id a second time for the
        // WHERE clause, so parameter order here must match the column list in the UPDATE text
        // exactly.
        this.__updateAdapterOfPlannedTrack = new EntityDeletionOrUpdateAdapter<PlannedTrack>(roomDatabase) {
            @Override
            public String createQuery() {
                // id is both set and matched; because the same value is bound to parameters 1 and
                // 13, the row keeps its id, and OR ABORT makes a constraint failure abort the
                // statement.
                return "UPDATE OR ABORT `Planned_Route` SET `id` = ?,`custom_title` = ?,`source` = ?,`created` = ?,`length` = ?,`duration` = ?,`options` = ?,`unique_id` = ?,`cloud_version` = ?,`is_synced` = ?,`filename` = ?,`filesize` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PlannedTrack value) {
                statement.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                statement.bindLong(3, PlannedTrackDaoImpl.this.__plannedTrackSourceConverter.toValue(value.getSource()));
                Long _tmp = PlannedTrackDaoImpl.this.__dateConverter.toTimestamp(value.getCreated());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp.longValue());
                }
                statement.bindLong(5, value.getEstimatedLengthInMeters());
                statement.bindLong(6, value.getEstimatedDurationInSeconds());
                Integer _tmp_1 = PlannedTrackDaoImpl.this.__routeCalculationOptionsConverter.toInt(value.getOptions());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1.intValue());
                }
                if (value.getUniqueId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getUniqueId());
                }
                if (value.getCloudVersion() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.getCloudVersion().intValue());
                }
                statement.bindLong(10, value.isSynced() ? 1 : 0);
                if (value.getFilename() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getFilename());
                }
                if (value.getFilesize() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.getFilesize().intValue());
                }
                // Parameter 13 feeds WHERE id = ?, selecting which row the new values replace; a
                // non-matching id updates no rows.
                statement.bindLong(13, value.getId());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Same effect as the deletion adapter but takes the bare id, so callers need not
                // build a PlannedTrack to delete one.
                return "DELETE FROM Planned_Route WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteByUniqueId = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Matches rows by unique_id; SQL comparison with a bound NULL never succeeds, so a
                // null argument deletes nothing.
                return "DELETE FROM Planned_Route WHERE unique_id = ?";
            }
        };
        this.__preparedStmtOfDeleteBySource = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The source parameter is the converted number, so it must be bound through the
                // same converter used when rows were written.
                return "DELETE FROM Planned_Route WHERE source = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row of Planned_Route is removed.
                return "DELETE FROM Planned_Route";
            }
        };
        this.__preparedStmtOfUpdateTitleSync = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Setting is_synced to 0 along with the new title flags the row so
                // getTracksByFlag(false) picks it up afterwards.
                return "UPDATE Planned_Route SET custom_title = ?, is_synced = 0 WHERE id = ?";
            }
        };
        this.__preparedStmtOfClearUniqueId = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row loses its unique_id and cloud_version and is
                // marked unsynced; the rows themselves stay in the table.
                return "UPDATE Planned_Route SET unique_id = null, is_synced = 0, cloud_version = null";
            }
        };
        this.preparedStatementDeleteInvalidRoutes = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // A row is deleted only when filename is set and both counts are below 2; because
                // the LEFT JOIN keeps one all-null row for a route with no points and COUNT(*)
                // counts it, a route with zero points counts as 1, a route with one point as 1,
                // and a route with three points as 3, so only routes with at most one track point
                // and at most one waypoint qualify.
                return "DELETE FROM Planned_Route WHERE filename IS NOT NULL AND id IN (SELECT id FROM   (SELECT COUNT(*) as trackPoints, route.id     FROM Planned_Route as route         LEFT JOIN Planned_Route_Trackpoint as points ON route.id = points.track_id     GROUP BY route.id)   WHERE trackPoints < 2) AND id IN (SELECT id FROM   (SELECT COUNT(*) as wayPoints, route.id     FROM Planned_Route as route         LEFT JOIN Planned_Route_Waypoint as points ON route.id = points.track_id     GROUP BY route.id)   WHERE wayPoints < 2) ";
            }
        };
    }

    /**
     * Inserts one track and returns the new row id assigned by SQLite, or the explicit id when a
     * non-zero one was supplied.
     */
    @Override
    protected long insertPlannedTrack(PlannedTrack track) {
        // Room's guard against running this blocking call from inside a suspending transaction; it
        // throws before any database work starts.
        this.__db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction so a failure leaves no partial state; when the
        // caller already holds a transaction this one nests inside it.
        this.__db.beginTransaction();
        try {
            // insertAndReturnId yields the rowid of the inserted row; with OR ABORT a constraint
            // clash throws instead of returning.
            long _result = this.__insertionAdapterOfPlannedTrack.insertAndReturnId(track);
            // Marks the transaction for commit; if the insert threw, this line is skipped and
            // endTransaction in finally rolls back.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns LiveData that emits the track with the given id, re-querying whenever Planned_Route
     * changes; it emits null while no such row exists.
     */
    @Override
    protected LiveData<PlannedTrack> observeTrackById(long trackId) {
        // The query object is acquired and bound once here and then reused by every re-run of the
        // callable below, so the bound id cannot change for this LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, trackId);
        // Only Planned_Route is watched; false means the callable is not wrapped in a transaction
        // on each run.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"Planned_Route"}, false, new Callable<PlannedTrack>() {
            @Override
            public PlannedTrack call() {
                PlannedTrack _result;
                Integer _tmp;
                Integer _tmp_1;
                boolean _tmpIsSynced;
                Integer _tmp_2;
                Long _tmp_3;
                // Runs the query without a cancellation signal, so once started it cannot be
                // cancelled from outside.
                Cursor _cursor = DBUtil.query(PlannedTrackDaoImpl.this.__db, _statement, false, null);
                try {
                    // Columns are located by name rather than by position, so SELECT * column
                    // order does not matter; a missing column throws an IllegalArgumentException.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
                    int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
                    int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
                    int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
                    int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
                    int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    // With LIMIT 1 at most one row comes back; moveToFirst returns false for an
                    // empty result, leading to the null branch.
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // A NULL title is read back as null instead of being converted to a
                        // string.
                        String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                        // The stored number goes straight into fromValue without a NULL check,
                        // mirroring the insert side which never writes NULL here.
                        PlannedTrack.Source _tmpSource = PlannedTrackDaoImpl.this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                        // The created value is boxed only when present, so toDate receives null
                        // for a NULL column rather than 0.
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                        }
                        Date _tmpCreated = PlannedTrackDaoImpl.this.__dateConverter.toDate(_tmp_3);
                        long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                        long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        if (_cursor.isNull(_cursorIndexOfOptions)) {
                            _tmp = null;
                        } else {
                            _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                        }
                        RouteCalculationOptions _tmpOptions = PlannedTrackDaoImpl.this.__routeCalculationOptionsConverter.fromInt(_tmp);
                        String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                        }
                        // Any non-zero stored value counts as synced; 0 is the only false value.
                        if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                            _tmpIsSynced = true;
                        } else {
                            _tmpIsSynced = false;
                        }
                        String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                        if (_cursor.isNull(_cursorIndexOfFilesize)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                        }
                        // Constructor arguments follow column order: id, title, source, created,
                        // length, duration, options, unique_id, cloud_version, is_synced,
                        // filename, filesize.
                        _result = new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run, but the query object stays alive for
                    // the next re-run.
                    _cursor.close();
                }
            }

            // The pooled query is handed back only when this callable is garbage-collected, since
            // every emission of the LiveData reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns LiveData of every planned track, newest created first, refreshed whenever
     * Planned_Route is written.
     */
    @Override
    protected LiveData<List<PlannedTrack>> observeTracks() {
        // No parameters are bound, so the argument count is 0; rows with a NULL created come last
        // under DESC because SQLite orders NULL lowest.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route ORDER BY created DESC", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"Planned_Route"}, false, new Callable<List<PlannedTrack>>() {
            @Override
            public List<PlannedTrack> call() {
                List<PlannedTrack> _result;
                Integer _tmp;
                Integer _tmp_1;
                boolean _tmpIsSynced;
                Integer _tmp_2;
                Long _tmp_3;
                Cursor _cursor = DBUtil.query(PlannedTrackDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
                    int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
                    int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
                    int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
                    int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
                    int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    // The cursor's row count sets the list's initial capacity, so an empty table
                    // yields an empty list, never null.
                    _result = new ArrayList<>(_cursor.getCount());
                    // moveToNext starts before the first row, so every row including the first is
                    // visited exactly once.
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                        PlannedTrack.Source _tmpSource = PlannedTrackDaoImpl.this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                        }
                        Date _tmpCreated = PlannedTrackDaoImpl.this.__dateConverter.toDate(_tmp_3);
                        long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                        long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        if (_cursor.isNull(_cursorIndexOfOptions)) {
                            _tmp = null;
                        } else {
                            _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                        }
                        RouteCalculationOptions _tmpOptions = PlannedTrackDaoImpl.this.__routeCalculationOptionsConverter.fromInt(_tmp);
                        String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                        }
                        // The flag starts false and flips only for a non-zero stored value.
                        boolean z = false;
                        if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                            z = true;
                        }
                        _tmpIsSynced = z;
                        String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                        if (_cursor.isNull(_cursorIndexOfFilesize)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                        }
                        // A new PlannedTrack is created per row, so the emitted list shares no
                        // objects with earlier emissions.
                        _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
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
     * Returns LiveData of tracks whose source is any of the given values, newest first; the list
     * is read once at call time, so later changes to it do not alter the query.
     */
    @Override
    protected LiveData<List<PlannedTrack>> observeTracksBySources(List<? extends PlannedTrack.Source> sources) {
        // The SQL is assembled at call time because the IN list needs one placeholder per source.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Planned_Route WHERE source IN (");
        int _inputSize = sources.size();
        // Appends comma-separated question marks; for three sources the text becomes "source IN
        // (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY created DESC");
        // The argument count equals the number of placeholders; the added 0 stands for the query
        // having no other parameters.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
        // SQLite parameters are 1-based, so binding starts at index 1.
        int _argIndex = 1;
        // Each source is converted to its stored number in list order, matching the placeholder
        // order; with sources [A, B] index 1 gets A's number and index 2 gets B's.
        for (PlannedTrack.Source _item : sources) {
            _statement.bindLong(_argIndex, this.__plannedTrackSourceConverter.toValue(_item));
            _argIndex++;
        }
        // Like the other observers, only Planned_Route is watched, so changes in other tables do
        // not re-run this query.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"Planned_Route"}, false, new Callable<List<PlannedTrack>>() {
            @Override
            public List<PlannedTrack> call() {
                List<PlannedTrack> _result;
                Integer _tmp;
                Integer _tmp_1;
                boolean _tmpIsSynced;
                Integer _tmp_2;
                Long _tmp_3;
                Cursor _cursor = DBUtil.query(PlannedTrackDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
                    int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
                    int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
                    int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
                    int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
                    int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                        PlannedTrack.Source _tmpSource = PlannedTrackDaoImpl.this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                        }
                        Date _tmpCreated = PlannedTrackDaoImpl.this.__dateConverter.toDate(_tmp_3);
                        long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                        long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        if (_cursor.isNull(_cursorIndexOfOptions)) {
                            _tmp = null;
                        } else {
                            _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                        }
                        RouteCalculationOptions _tmpOptions = PlannedTrackDaoImpl.this.__routeCalculationOptionsConverter.fromInt(_tmp);
                        String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                        }
                        boolean z = false;
                        if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                            z = true;
                        }
                        _tmpIsSynced = z;
                        String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                        if (_cursor.isNull(_cursorIndexOfFilesize)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                        }
                        _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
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
     * Deletes the row with the given id inside its own transaction; an id with no row deletes
     * nothing.
     */
    @Override
    public void deleteTrackById(long id) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction begins; release in
        // finally makes sure it is freed even if the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // The affected-row count returned here is discarded, so callers cannot tell whether
            // anything was deleted.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing after endTransaction returns the statement for reuse; without it later
            // calls would compile a fresh statement each time.
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /**
     * Deletes by the entity's id through the deletion adapter, in a transaction of its own.
     */
    @Override
    public void deletePlannedTrack(PlannedTrack track) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the id and runs the DELETE; the number of removed rows it reports is
            // not passed on.
            this.__deletionAdapterOfPlannedTrack.handle(track);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes every row whose unique_id equals the argument; despite the parameter being a name
     * string, the match is on unique_id.
     */
    @Override
    public void deleteTracksByName(String uniqueId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByUniqueId.acquire();
        // A null argument is bound as NULL, and since unique_id = NULL is never true in SQL, no
        // rows are removed in that case.
        if (uniqueId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uniqueId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByUniqueId.release(_stmt);
        }
    }

    /**
     * Empties Planned_Route in one statement inside a transaction; rows in other tables are not
     * touched by this SQL.
     */
    @Override
    public void deleteAllPlannedTracks() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Removes all rows whose source column holds the converted value of the given source.
     */
    @Override
    public void deleteTracksBySource(PlannedTrack.Source source) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBySource.acquire();
        // Binding goes through the converter so the value matches what the insertion adapter wrote
        // for the same source.
        _stmt.bindLong(1, this.__plannedTrackSourceConverter.toValue(source));
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBySource.release(_stmt);
        }
    }

    /**
     * Runs the filename-and-point-count delete; the rows it removes are the same ones
     * getPlannedTrackList returns at that moment.
     */
    @Override
    public void deleteCompletedTracks() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.preparedStatementDeleteInvalidRoutes.acquire();
        this.__db.beginTransaction();
        try {
            // All qualifying rows are removed by one statement, so the point counts are evaluated
            // against one consistent table state.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.preparedStatementDeleteInvalidRoutes.release(_stmt);
        }
    }

    /**
     * Blocking lookup of one track by id; returns null when no row matches.
     */
    @Override
    public PlannedTrack getPlannedTrack(long id) {
        PlannedTrack _result;
        Integer _tmp;
        Integer _tmp_1;
        boolean _tmpIsSynced;
        Integer _tmp_2;
        Long _tmp_3;
        // One-shot query: acquired and bound here, then released in finally once the row has been
        // read.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        // The guard runs after binding but before any query is sent to the database.
        this.__db.assertNotSuspendingTransaction();
        // The cursor is read on the calling thread, so this method should not run on the main
        // thread when Room's main-thread check is enabled.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
            int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
            int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            // With LIMIT 1 only one row is read; the else branch gives null rather than throwing.
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                // In the blocking methods the converters are reached directly through this, since
                // no inner callable is involved.
                PlannedTrack.Source _tmpSource = this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                }
                Date _tmpCreated = this.__dateConverter.toDate(_tmp_3);
                long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _tmp = null;
                } else {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                }
                RouteCalculationOptions _tmpOptions = this.__routeCalculationOptionsConverter.fromInt(_tmp);
                String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                }
                if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                    _tmpIsSynced = true;
                } else {
                    _tmpIsSynced = false;
                }
                String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                }
                // The result is built from locally decoded values, so it stays valid after the
                // cursor is closed.
                _result = new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both happen even if
            // decoding throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up a track by its unique_id and returns null when none matches; with duplicates LIMIT
     * 1 picks one row without a defined order.
     */
    @Override
    public PlannedTrack getPlannedTrackByName(String name) {
        PlannedTrack _result;
        Integer _tmp;
        Integer _tmp_1;
        boolean _tmpIsSynced;
        Integer _tmp_2;
        Long _tmp_3;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE unique_id = ? LIMIT 1", 1);
        // A null name is bound as NULL, which never matches in an = comparison, so the method then
        // returns null.
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
            int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
            int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            // Any row found is decoded the same way as in getPlannedTrack; only the WHERE column
            // differs.
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                PlannedTrack.Source _tmpSource = this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                }
                Date _tmpCreated = this.__dateConverter.toDate(_tmp_3);
                long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _tmp = null;
                } else {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                }
                RouteCalculationOptions _tmpOptions = this.__routeCalculationOptionsConverter.fromInt(_tmp);
                String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                }
                if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                    _tmpIsSynced = true;
                } else {
                    _tmpIsSynced = false;
                }
                String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                }
                _result = new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns tracks whose title matches the pattern and whose created timestamp equals the date
     * exactly.
     */
    @Override
    public List<PlannedTrack> getPlannedTracksByDate(Date date, String title) {
        List<PlannedTrack> _result;
        Integer _tmp;
        Integer _tmp_1;
        boolean _tmpIsSynced;
        Integer _tmp_2;
        Long _tmp_3;
        // LIKE treats % and _ inside the title as wildcards, and SQLite's LIKE ignores case for
        // ASCII letters, so "trip" also matches "Trip".
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE custom_title LIKE ? AND created = ?", 2);
        // A null title binds NULL, and NULL LIKE anything is never true, so no rows come back.
        if (title == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, title);
        }
        // The date is compared as a full millisecond timestamp; dates that differ by even one
        // millisecond do not match.
        Long _tmp_4 = this.__dateConverter.toTimestamp(date);
        // A null timestamp binds NULL, and created = NULL never holds, so again the result is an
        // empty list.
        if (_tmp_4 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, _tmp_4.longValue());
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
            int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
            int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            // No ORDER BY is used, so matching rows come back in whatever order SQLite produces.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                PlannedTrack.Source _tmpSource = this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                }
                Date _tmpCreated = this.__dateConverter.toDate(_tmp_3);
                long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _tmp = null;
                } else {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                }
                RouteCalculationOptions _tmpOptions = this.__routeCalculationOptionsConverter.fromInt(_tmp);
                String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                }
                boolean z = false;
                if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                    z = true;
                }
                _tmpIsSynced = z;
                String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                }
                _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking read of every planned track, newest created first; returns an empty list for an
     * empty table.
     */
    @Override
    public List<PlannedTrack> getAllPlannedTracks() {
        List<PlannedTrack> _result;
        Integer _tmp;
        Integer _tmp_1;
        boolean _tmpIsSynced;
        Integer _tmp_2;
        Long _tmp_3;
        // Same SQL as observeTracks but run once, with the query object released at the end.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route ORDER BY created DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
            int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
            int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            // Capacity comes from the row count; the list still grows correctly if more rows were
            // read.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                PlannedTrack.Source _tmpSource = this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                }
                Date _tmpCreated = this.__dateConverter.toDate(_tmp_3);
                long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _tmp = null;
                } else {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                }
                RouteCalculationOptions _tmpOptions = this.__routeCalculationOptionsConverter.fromInt(_tmp);
                String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                }
                boolean z = false;
                if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                    z = true;
                }
                _tmpIsSynced = z;
                String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                }
                _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking read of tracks with one source value, newest first.
     */
    @Override
    public List<PlannedTrack> getTracksBySource(PlannedTrack.Source source) {
        List<PlannedTrack> _result;
        Integer _tmp;
        Integer _tmp_1;
        boolean _tmpIsSynced;
        Integer _tmp_2;
        Long _tmp_3;
        // Filters on the numeric form of the source; the query object holds a single bound
        // argument.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE source = ? ORDER BY created DESC", 1);
        // The converter must give the same number it gives on insert, otherwise nothing matches.
        _statement.bindLong(1, this.__plannedTrackSourceConverter.toValue(source));
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
            int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
            int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                PlannedTrack.Source _tmpSource = this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                }
                Date _tmpCreated = this.__dateConverter.toDate(_tmp_3);
                long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _tmp = null;
                } else {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                }
                RouteCalculationOptions _tmpOptions = this.__routeCalculationOptionsConverter.fromInt(_tmp);
                String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                }
                boolean z = false;
                if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                    z = true;
                }
                _tmpIsSynced = z;
                String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                }
                _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns tracks whose is_synced column equals 1 for true or 0 for false.
     */
    @Override
    public List<PlannedTrack> getTracksByFlag(boolean synced) {
        List<PlannedTrack> _result;
        Integer _tmp;
        Integer _tmp_1;
        boolean _tmpIsSynced;
        Integer _tmp_2;
        Long _tmp_3;
        // No ORDER BY here, so result order is not defined.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE is_synced = ?", 1);
        // The boolean is bound as 1 or 0; a row holding some other non-zero value would be read as
        // synced yet not returned for true.
        _statement.bindLong(1, synced ? 1 : 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
            int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
            int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                PlannedTrack.Source _tmpSource = this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                }
                Date _tmpCreated = this.__dateConverter.toDate(_tmp_3);
                long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _tmp = null;
                } else {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                }
                RouteCalculationOptions _tmpOptions = this.__routeCalculationOptionsConverter.fromInt(_tmp);
                String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                }
                boolean z = false;
                if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                    z = true;
                }
                _tmpIsSynced = z;
                String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                }
                _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking version of the filename-and-point-count query; it selects exactly the rows
     * deleteCompletedTracks would remove at the same moment.
     */
    @Override
    public List<PlannedTrack> getPlannedTrackList() {
        List<PlannedTrack> _result;
        Integer _tmp;
        Integer _tmp_1;
        boolean _tmpIsSynced;
        Integer _tmp_2;
        Long _tmp_3;
        // The point counts come from LEFT JOINs, so a route with no points still yields one joined
        // row and a count of 1, which passes the below-2 test.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE filename IS NOT NULL AND id IN (SELECT id FROM   (SELECT COUNT(*) as trackPoints, route.id     FROM Planned_Route as route         LEFT JOIN Planned_Route_Trackpoint as points ON route.id = points.track_id     GROUP BY route.id)   WHERE trackPoints < 2) AND id IN (SELECT id FROM   (SELECT COUNT(*) as wayPoints, route.id     FROM Planned_Route as route         LEFT JOIN Planned_Route_Waypoint as points ON route.id = points.track_id     GROUP BY route.id)   WHERE wayPoints < 2) ", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
            int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
            int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
            int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
            // Each returned track carries only its own columns; the point rows used by the
            // subqueries are not loaded.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                PlannedTrack.Source _tmpSource = this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                }
                Date _tmpCreated = this.__dateConverter.toDate(_tmp_3);
                long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _tmp = null;
                } else {
                    _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                }
                RouteCalculationOptions _tmpOptions = this.__routeCalculationOptionsConverter.fromInt(_tmp);
                String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                }
                boolean z = false;
                if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                    z = true;
                }
                _tmpIsSynced = z;
                String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                if (_cursor.isNull(_cursorIndexOfFilesize)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                }
                _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData version of getPlannedTrackList, re-run when the route table or either point table
     * changes.
     */
    @Override
    public LiveData<List<PlannedTrack>> observeTrackList() {
        // The query text must stay identical to the one in getPlannedTrackList and the shared
        // delete statement, so all three agree on which rows qualify.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Planned_Route WHERE filename IS NOT NULL AND id IN (SELECT id FROM   (SELECT COUNT(*) as trackPoints, route.id     FROM Planned_Route as route         LEFT JOIN Planned_Route_Trackpoint as points ON route.id = points.track_id     GROUP BY route.id)   WHERE trackPoints < 2) AND id IN (SELECT id FROM   (SELECT COUNT(*) as wayPoints, route.id     FROM Planned_Route as route         LEFT JOIN Planned_Route_Waypoint as points ON route.id = points.track_id     GROUP BY route.id)   WHERE wayPoints < 2) ", 0);
        // All three tables are watched because adding or removing points can move a route into or
        // out of the result without touching Planned_Route itself.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"Planned_Route", "Planned_Route_Trackpoint", "Planned_Route_Waypoint"}, false, new Callable<List<PlannedTrack>>() {
            @Override
            public List<PlannedTrack> call() {
                List<PlannedTrack> _result;
                Integer _tmp;
                Integer _tmp_1;
                boolean _tmpIsSynced;
                Integer _tmp_2;
                Long _tmp_3;
                Cursor _cursor = DBUtil.query(PlannedTrackDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
                    int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
                    int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
                    int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
                    int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
                    int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpCustomTitle = _cursor.isNull(_cursorIndexOfCustomTitle) ? null : _cursor.getString(_cursorIndexOfCustomTitle);
                        PlannedTrack.Source _tmpSource = PlannedTrackDaoImpl.this.__plannedTrackSourceConverter.fromValue(_cursor.getInt(_cursorIndexOfSource));
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = Long.valueOf(_cursor.getLong(_cursorIndexOfCreated));
                        }
                        Date _tmpCreated = PlannedTrackDaoImpl.this.__dateConverter.toDate(_tmp_3);
                        long _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                        long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        if (_cursor.isNull(_cursorIndexOfOptions)) {
                            _tmp = null;
                        } else {
                            _tmp = Integer.valueOf(_cursor.getInt(_cursorIndexOfOptions));
                        }
                        RouteCalculationOptions _tmpOptions = PlannedTrackDaoImpl.this.__routeCalculationOptionsConverter.fromInt(_tmp);
                        String _tmpUniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
                        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = Integer.valueOf(_cursor.getInt(_cursorIndexOfCloudVersion));
                        }
                        boolean z = false;
                        if (_cursor.getInt(_cursorIndexOfIsSynced) != 0) {
                            z = true;
                        }
                        _tmpIsSynced = z;
                        String _tmpFileName = _cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename);
                        if (_cursor.isNull(_cursorIndexOfFilesize)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilesize));
                        }
                        _result.add(new PlannedTrack(_tmpId, _tmpCustomTitle, _tmpSource, _tmpCreated, _tmpLength, _tmpDuration, _tmpOptions, _tmpUniqueId, _tmp_1, _tmpIsSynced, _tmpFileName, _tmp_2));
                    }
                    // A fresh list is returned on each re-run, so observers receive a new instance
                    // after every change.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query object is given back to the pool only when this callable is collected,
                // since each re-run needs it.
                _statement.release();
            }
        });
    }

    /**
     * Clears cloud-link data on every row at once: unique_id and cloud_version become NULL and
     * is_synced becomes 0.
     */
    @Override
    public void clearPlannedTracks() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearUniqueId.acquire();
        this.__db.beginTransaction();
        try {
            // The statement affects all rows regardless of source or filename, and no row is
            // deleted.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearUniqueId.release(_stmt);
        }
    }

    /**
     * Writes every column of the given track over the row with the same id, in its own
     * transaction.
     */
    @Override
    public void updatePlannedTrack(PlannedTrack plannedTrack) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle runs the UPDATE; when no row has that id, nothing changes and no error is
            // raised.
            this.__updateAdapterOfPlannedTrack.handle(plannedTrack);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets a new title for one route and marks it unsynced so later sync passes can pick it up.
     */
    @Override
    public void updateTrackName(long routeId, String customName) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTitleSync.acquire();
        // A null name clears the title column to NULL rather than leaving the old value.
        if (customName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, customName);
        }
        // The id goes to parameter 2 because the SET values come first in the SQL text.
        _stmt.bindLong(2, routeId);
        this.__db.beginTransaction();
        try {
            // Title and flag change in one UPDATE, so a reader never sees the new title with the
            // old synced state.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after the transaction closes, so the shared statement can be reused by the
            // next call.
            this.__preparedStmtOfUpdateTitleSync.release(_stmt);
        }
    }
}
