/*
 * Stores and reads recorded tracks for Room, binding every value by hand. Writes go through an
 * entity adapter or a shared prepared statement, and each write runs in its own transaction, which
 * rolls back if the write throws. Reads walk a cursor and build a RecordedTrack or a
 * RecordedTrackSummary one column at a time. Blocking methods call assertNotMainThread and release
 * their query in a finally block. LiveData methods hand a Callable to the invalidation tracker,
 * which re-runs the bound query whenever a listed table changes and keeps that query until the
 * Callable is finalized. One DateConverter turns Date values into stored timestamps and back in
 * both directions.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.persistence.room.converter.DateConverter;
import com.torvatec.connride.persistence.room.entity.RecordedTrack;
import com.torvatec.connride.persistence.room.entity.RecordedTrackSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecordedTrackDaoImpl extends RecordedTrackDao {
  /**
   * The database that every adapter, shared statement and query below is bound to. It also
   * supplies the transactions around each write and the invalidation tracker that re-runs the
   * LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the twelve-column INSERT. insertTrack is the only method that uses it, and it
   * returns the row id SQLite reports for the new row.
   */
  private final EntityInsertionAdapter<RecordedTrack> __insertionAdapterOfRecordedTrack;

  /**
   * One converter instance serves every binding and every cursor read in this class. Because of
   * that, a Date written by insertTrack, updateTrack or updateTrackDate comes back through the
   * same timestamp conversion when any query reads it.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Deletes by the entity's id alone. deleteTrack passes a whole RecordedTrack, but none of its
   * other fields take part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<RecordedTrack> __deletionAdapterOfRecordedTrack;

  /**
   * Rewrites all twelve columns of the row whose id equals the entity's id. updateTrack is the
   * only method that uses it.
   */
  private final EntityDeletionOrUpdateAdapter<RecordedTrack> __updateAdapterOfRecordedTrack;

  /**
   * Each SharedSQLiteStatement field holds one fixed SQL text. The method that uses it acquires
   * the statement, binds its arguments, runs it inside a transaction and then releases it, so a
   * statement is held only for the length of one call. This one serves deleteTracksByUniqueId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUniqueId;

  /**
   * Used by removeEmptyTracks. Its SQL has no WHERE clause, so it empties Recorded_Track whatever
   * the rows hold.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Used by softDeleteTrack. It writes only to Recorded_Track_Point rows, never to the track row.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSpeeds;

  /**
   * Used by archiveTrack. Like the statement above, it writes only to the point rows reached
   * through the track's segments.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSensorData;

  /**
   * Used by updateTrackNote. It writes the default_title column.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDefaultTitle;

  /**
   * Used by updateTrackTitle. It writes the custom_title column.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCustomTitle;

  /**
   * Used by setTrackFlag. It writes the favorite column as 1 or 0.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavorite;

  /**
   * Used by updateTrackTimes. It is the only single-track update here that leaves is_synced alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDurationAndLength;

  /**
   * Used by updateTrackDate. It writes the finished column, which is the column queryLatestTrack
   * and queryLatestTrackLive filter on.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFinished;

  /**
   * Used by deleteAllTracks. It changes every row of Recorded_Track and removes none of them.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetSync;

  /**
   * Used by compactTracks. It deletes tracks chosen by how many points their file-backed segments
   * hold.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteInvalidTracks;

  private final SharedSQLiteStatement __preparedStmtOfMarkUnsynced;

  /**
   * Only creates the adapter and statement objects here, bound to the given database; no SQL runs
   * until a DAO method is called.
   */
  public RecordedTrackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordedTrack = new EntityInsertionAdapter<RecordedTrack>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite picks the row id when id is the
        // integer primary key. With OR ABORT, a constraint failure stops the statement and throws,
        // and insertTrack's transaction then rolls back.
        return "INSERT OR ABORT INTO `Recorded_Track` (`id`,`bike_id`,`created`,`finished`,`length`,`favorite`,`default_title`,`custom_title`,`duration`,`unique_id`,`cloud_version`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordedTrack entity) {
        // The id is bound as it stands; the nullif in the SQL, not this code, decides whether 0
        // means "assign a new id".
        stmt.bindLong(1, entity.getId());
        // Each nullable wrapper field is checked and bound as SQL NULL when empty. A boxed null
        // must not reach bindLong, because unboxing it would throw a NullPointerException.
        if (entity.getBikeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, entity.getBikeId());
        }
        // The Date goes through the converter first; whenever it yields null, the column is stored
        // as NULL instead of a timestamp.
        final Long _tmp = __dateConverter.toTimestamp(entity.getCreated());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __dateConverter.toTimestamp(entity.getFinished());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // Length and duration are primitives read straight from the entity, so they are always
        // bound as numbers and never as NULL.
        stmt.bindLong(5, entity.getLengthInMeters());
        // The boolean is stored as 1 or 0. Every read in this class turns any non-zero value back
        // into true.
        final int _tmp_2 = entity.getFavorite() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (entity.getDefaultTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getDefaultTitle());
        }
        if (entity.getCustomTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getCustomTitle());
        }
        stmt.bindLong(9, entity.getDurationInSeconds());
        // unique_id may be stored as NULL. Such a row can never be found by queryTrackByUniqueId
        // or deleteTracksByUniqueId, because a comparison with NULL is never true in SQL.
        if (entity.getUniqueId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getUniqueId());
        }
        if (entity.getCloudVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getCloudVersion());
        }
        // is_synced is copied from the entity as it is; an insert does not force it to 0.
        final int _tmp_3 = entity.isSynced() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
      }
    };
    this.__deletionAdapterOfRecordedTrack = new EntityDeletionOrUpdateAdapter<RecordedTrack>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only. If no row has that id, nothing is deleted and no error is raised.
        return "DELETE FROM `Recorded_Track` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordedTrack entity) {
        // The single placeholder takes the entity's id, so every other field of the entity is
        // ignored.
        stmt.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfRecordedTrack = new EntityDeletionOrUpdateAdapter<RecordedTrack>(__db) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE, which makes thirteen placeholders for twelve
        // columns. With OR ABORT, a constraint violation throws and rolls back the enclosing
        // transaction.
        return "UPDATE OR ABORT `Recorded_Track` SET `id` = ?,`bike_id` = ?,`created` = ?,`finished` = ?,`length` = ?,`favorite` = ?,`default_title` = ?,`custom_title` = ?,`duration` = ?,`unique_id` = ?,`cloud_version` = ?,`is_synced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordedTrack entity) {
        // This binding repeats the insertion binding without the nullif, so an id of 0 is written
        // as 0 and matches only a stored row whose id is 0.
        stmt.bindLong(1, entity.getId());
        if (entity.getBikeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, entity.getBikeId());
        }
        final Long _tmp = __dateConverter.toTimestamp(entity.getCreated());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __dateConverter.toTimestamp(entity.getFinished());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        stmt.bindLong(5, entity.getLengthInMeters());
        final int _tmp_2 = entity.getFavorite() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (entity.getDefaultTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getDefaultTitle());
        }
        if (entity.getCustomTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getCustomTitle());
        }
        stmt.bindLong(9, entity.getDurationInSeconds());
        if (entity.getUniqueId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getUniqueId());
        }
        if (entity.getCloudVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getCloudVersion());
        }
        final int _tmp_3 = entity.isSynced() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        // The thirteenth placeholder is the WHERE id and gets the same value as the first, so an
        // update never moves a row to a different id.
        stmt.bindLong(13, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite's == works like =. A null uniqueId is bound as NULL, matches no row, and the
        // delete then removes nothing.
        final String _query = "DELETE FROM Recorded_Track WHERE unique_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause, this statement removes every track row in one execution.
        final String _query = "DELETE FROM Recorded_Track";
        return _query;
      }
    };
    this.__preparedStmtOfClearSpeeds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the three speed columns on every point in every segment whose track_id is the
        // bound id. All other point columns and the Recorded_Track row stay as they are. An
        // unknown id leaves the subquery empty, and then no point changes.
        final String _query = "UPDATE Recorded_Track_Point SET map_matched_speed = null, raw_speed = null, vehicle_speed = null WHERE segment_id IN (SELECT id FROM Recorded_Track_Segment WHERE track_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfClearSensorData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears seven sensor columns on the points of the track's segments, reached through the
        // same subquery as the speed statement. Position, elevation and the other point columns
        // are left in place.
        final String _query = "UPDATE Recorded_Track_Point SET acceleration_longitudinal = null, acceleration_vertical = null, acceleration_lateral = null, banking_angle = null, throttle = null, abs_braking = null, asc_control = null WHERE segment_id IN (SELECT id FROM Recorded_Track_Segment WHERE track_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDefaultTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Setting is_synced to 0 along with the title puts the track into queryTrackSummaries,
        // which selects tracks whose is_synced is 0.
        final String _query = "UPDATE Recorded_Track SET default_title = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCustomTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the default-title statement, this one resets is_synced, so editing the custom title
        // also makes the track show up as unsynced.
        final String _query = "UPDATE Recorded_Track SET custom_title = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The favorite change also clears is_synced. Toggling it twice therefore still leaves the
        // track marked as unsynced.
        final String _query = "UPDATE Recorded_Track SET favorite = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDurationAndLength = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the title, favorite and finished statements, this one leaves is_synced unchanged.
        // A new duration or length alone does not put the track into queryTrackSummaries.
        final String _query = "UPDATE Recorded_Track SET duration = ?, length = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFinished = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Once finished holds a value, the track drops out of queryLatestTrack. Binding NULL
        // brings the track back as a candidate for the newest unfinished track.
        final String _query = "UPDATE Recorded_Track SET finished = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Applies to every row. It clears cloud_version and unique_id and marks every track
        // unsynced, so afterwards queryTrackByUniqueId finds nothing and queryTrackSummaries
        // returns every track.
        final String _query = "UPDATE Recorded_Track SET is_synced = 0, cloud_version = null, unique_id = null, is_synced = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInvalidTracks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The inner query counts rows per segment after a LEFT JOIN to its points. A segment with
        // no points still yields one joined row, so its count is 1, the same as for a segment with
        // one point. With 0, 1 or 2 points the counts are 1, 1 and 2, so the first two fall under
        // 2 and the third does not. A track is deleted when any of its segments has a non-null
        // file_name and such a count.
        final String _query = "DELETE FROM Recorded_Track WHERE id IN (SELECT track_id FROM Recorded_Track_Segment WHERE file_name IS NOT NULL AND id IN (SELECT id FROM   (SELECT COUNT(*) as numPoints, segments.id     FROM Recorded_Track_Segment as segments         LEFT JOIN Recorded_Track_Point as points ON segments.id = points.segment_id     GROUP BY segments.id)   WHERE numPoints < 2))";
        return _query;
      }
    };
    this.__preparedStmtOfMarkUnsynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the sync flag changes; the row stays in the table. deleteTrackById runs this statement,
        // so the track it is given still shows up in every query of this class.
        final String _query = "UPDATE Recorded_Track SET is_synced = 0 WHERE id == ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, so the database builder needs no converter instances handed in. The
   * DateConverter here is created by the field initializer instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteTrack(final RecordedTrack entity) {
    // assertNotMainThread throws IllegalStateException when it is called on the main thread,
    // unless the database allows main-thread queries. Every blocking method here begins this way.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecordedTrack.handle(entity);
      // setTransactionSuccessful runs only after the write has returned. If the write throws,
      // endTransaction in the finally block ends the transaction without success, and SQLite rolls
      // the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrack(final RecordedTrack entity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecordedTrack.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTracksByUniqueId(final String uniqueId) {
    __db.assertNotMainThread();
    // The statement is acquired and bound before the transaction begins. It is released in the
    // finally block after endTransaction, so it is returned for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUniqueId.acquire();
    if (uniqueId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uniqueId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUniqueId.release(_stmt);
    }
  }

  @Override
  public void removeEmptyTracks() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void softDeleteTrack(final long trackId) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSpeeds.acquire();
    // The track id is the only argument. It feeds the subquery that collects the ids of the
    // track's segments.
    _stmt.bindLong(1, trackId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSpeeds.release(_stmt);
    }
  }

  @Override
  public void archiveTrack(final long trackId) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSensorData.acquire();
    _stmt.bindLong(1, trackId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSensorData.release(_stmt);
    }
  }

  @Override
  public void updateTrackTitle(final long id, final String customTitle) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCustomTitle.acquire();
    if (customTitle == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, customTitle);
    }
    // The binding order follows the SQL: the title goes to placeholder 1 and the id to placeholder
    // 2. Swapping them would make the id the title and match no row.
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCustomTitle.release(_stmt);
    }
  }

  @Override
  public void updateTrackNote(final long id, final String defaultTitle) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDefaultTitle.acquire();
    if (defaultTitle == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, defaultTitle);
    }
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDefaultTitle.release(_stmt);
    }
  }

  @Override
  public void setTrackFlag(final long id, final boolean isFavorite) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavorite.acquire();
    final int _tmp = isFavorite ? 1 : 0;
    _stmt.bindLong(1, _tmp);
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavorite.release(_stmt);
    }
  }

  @Override
  public void updateTrackTimes(final long id, final long duration, final long length) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDurationAndLength.acquire();
    _stmt.bindLong(1, duration);
    _stmt.bindLong(2, length);
    _stmt.bindLong(3, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDurationAndLength.release(_stmt);
    }
  }

  @Override
  public void updateTrackDate(final long id, final Date finished) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFinished.acquire();
    final Long _tmp = __dateConverter.toTimestamp(finished);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFinished.release(_stmt);
    }
  }

  @Override
  public void deleteTrackById(final long id) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkUnsynced.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkUnsynced.release(_stmt);
    }
  }

  @Override
  public void deleteAllTracks() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSync.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetSync.release(_stmt);
    }
  }

  @Override
  public LiveData<Integer> observeTrackCount() {
    final String _sql = "SELECT COUNT(*) FROM Recorded_Track";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to Recorded_Track invalidate this LiveData. The false argument means the
    // Callable is not wrapped in a transaction, and Room runs it off the main thread, which is why
    // there is no assertNotMainThread here.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // With maybeCopy set to false and no cancellation signal, the query returns the database
        // cursor directly. The cursor is closed in finally after each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // This method returns a boxed Integer, so the code keeps a null branch for an empty
          // cursor or a NULL column, even though COUNT(*) supplies neither.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound query is run again on every invalidation, so it can only be released once
      // the Callable itself is no longer reachable. Releasing it in call would break the next
      // re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RecordedTrack>> observeTracksByBike(final long bikeId) {
    final String _sql = "SELECT * FROM Recorded_Track WHERE bike_id = ? ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding happens once, outside the Callable, so every re-run of this LiveData uses the same
    // bikeId.
    _statement.bindLong(_argIndex, bikeId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track"}, false, new Callable<List<RecordedTrack>>() {
      @Override
      public List<RecordedTrack> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order of SELECT * does not matter. A missing column
          // throws IllegalArgumentException instead of reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
          final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
          final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          // The list is sized to the row count. No matching rows give an empty list, never null.
          final List<RecordedTrack> _result = new ArrayList<RecordedTrack>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordedTrack _item;
            final long _tmpId;
            // id is read as a primitive, because it is the key and is bound as a primitive long in
            // both adapters.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpBikeId;
            // bike_id is read into a boxed Long, so a NULL in the database stays null in the
            // entity instead of becoming 0.
            if (_cursor.isNull(_cursorIndexOfBikeId)) {
              _tmpBikeId = null;
            } else {
              _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            final Date _tmpCreated;
            // created is passed to toDate as a boxed Long, so a NULL column reaches the converter
            // as null.
            _tmpCreated = __dateConverter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
            }
            final Date _tmpFinished;
            _tmpFinished = __dateConverter.toDate(_tmp_1);
            final long _tmpLengthInMeters;
            _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
            final boolean _tmpIsFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            // Any non-zero stored value counts as favorite; the adapters only write 0 or 1.
            _tmpIsFavorite = _tmp_2 != 0;
            final String _tmpDefaultTitle;
            if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
              _tmpDefaultTitle = null;
            } else {
              _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
            }
            final String _tmpCustomTitle;
            if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
              _tmpCustomTitle = null;
            } else {
              _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
            }
            final long _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              // cloud_version is read with getInt into an Integer, so a value outside int range
              // would not survive the read.
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            // The arguments follow the constructor's order, which is the order of the columns
            // listed in the INSERT.
            _item = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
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

  @Override
  public LiveData<Long> observeLastTrackId() {
    final String _sql = "SELECT SUM(length) FROM Recorded_Track";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // The isNull check keeps the empty-table case as null, where a plain getLong would not
            // say whether a real zero was meant.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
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

  @Override
  protected long insertTrack(final RecordedTrack entity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRecordedTrack.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countTracks() {
    final String _sql = "SELECT COUNT(*) FROM Recorded_Track";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released right after its single use, because this method does not run it
      // again.
      _statement.release();
    }
  }

  @Override
  protected LiveData<RecordedTrack> queryTrackLive(final long trackId) {
    final String _sql = "SELECT * FROM Recorded_Track WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track"}, false, new Callable<RecordedTrack>() {
      @Override
      public RecordedTrack call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
          final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
          final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final RecordedTrack _result;
          // LIMIT 1 caps the result at one row, so only moveToFirst is needed. An empty cursor
          // gives a null result.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpBikeId;
            if (_cursor.isNull(_cursorIndexOfBikeId)) {
              _tmpBikeId = null;
            } else {
              _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            final Date _tmpCreated;
            // Same conversion as in the list queries: the converter receives null when created is
            // NULL.
            _tmpCreated = __dateConverter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
            }
            final Date _tmpFinished;
            _tmpFinished = __dateConverter.toDate(_tmp_1);
            final long _tmpLengthInMeters;
            _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
            final boolean _tmpIsFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIsFavorite = _tmp_2 != 0;
            final String _tmpDefaultTitle;
            if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
              _tmpDefaultTitle = null;
            } else {
              _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
            }
            final String _tmpCustomTitle;
            if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
              _tmpCustomTitle = null;
            } else {
              _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
            }
            final long _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            // This builds the entity with the same argument order as every other mapping block in
            // this class.
            _result = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
          } else {
            _result = null;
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

  @Override
  public RecordedTrack queryTrackById(final long trackId) {
    final String _sql = "SELECT * FROM Recorded_Track WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // The check comes after the query is acquired and bound. If it throws, the acquired query is
    // not released.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
      final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
      final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final RecordedTrack _result;
      // A missing id takes the else branch and returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = __dateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
        }
        final Date _tmpFinished;
        _tmpFinished = __dateConverter.toDate(_tmp_1);
        final long _tmpLengthInMeters;
        _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        final String _tmpDefaultTitle;
        if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
          _tmpDefaultTitle = null;
        } else {
          _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
        }
        final String _tmpCustomTitle;
        if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
          _tmpCustomTitle = null;
        } else {
          _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
        }
        final long _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _result = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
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
  public RecordedTrack queryTrackByUniqueId(final String uniqueId) {
    final String _sql = "SELECT * FROM Recorded_Track WHERE unique_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uniqueId is bound as NULL. Since unique_id = NULL is never true, the method then
    // returns null.
    if (uniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueId);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
      final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
      final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final RecordedTrack _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = __dateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
        }
        final Date _tmpFinished;
        _tmpFinished = __dateConverter.toDate(_tmp_1);
        final long _tmpLengthInMeters;
        _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        final String _tmpDefaultTitle;
        if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
          _tmpDefaultTitle = null;
        } else {
          _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
        }
        final String _tmpCustomTitle;
        if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
          _tmpCustomTitle = null;
        } else {
          _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
        }
        final long _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _result = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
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
  protected LiveData<RecordedTrack> queryLatestTrackLive() {
    // Tracks whose created is NULL sort after all others under DESC in SQLite. Such a track is
    // chosen only when no other unfinished track exists.
    final String _sql = "SELECT * FROM Recorded_Track WHERE finished IS NULL ORDER BY created DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track"}, false, new Callable<RecordedTrack>() {
      @Override
      public RecordedTrack call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
          final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
          final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final RecordedTrack _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpBikeId;
            if (_cursor.isNull(_cursorIndexOfBikeId)) {
              _tmpBikeId = null;
            } else {
              _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            final Date _tmpCreated;
            _tmpCreated = __dateConverter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
            }
            final Date _tmpFinished;
            _tmpFinished = __dateConverter.toDate(_tmp_1);
            final long _tmpLengthInMeters;
            _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
            final boolean _tmpIsFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIsFavorite = _tmp_2 != 0;
            final String _tmpDefaultTitle;
            if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
              _tmpDefaultTitle = null;
            } else {
              _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
            }
            final String _tmpCustomTitle;
            if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
              _tmpCustomTitle = null;
            } else {
              _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
            }
            final long _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            _result = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
          } else {
            _result = null;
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

  @Override
  public RecordedTrack queryLatestTrack() {
    final String _sql = "SELECT * FROM Recorded_Track WHERE finished IS NULL ORDER BY created DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
      final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
      final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final RecordedTrack _result;
      // The entity is built only when a row exists; otherwise the else branch yields null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = __dateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
        }
        final Date _tmpFinished;
        _tmpFinished = __dateConverter.toDate(_tmp_1);
        final long _tmpLengthInMeters;
        _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        final String _tmpDefaultTitle;
        if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
          _tmpDefaultTitle = null;
        } else {
          _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
        }
        final String _tmpCustomTitle;
        if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
          _tmpCustomTitle = null;
        } else {
          _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
        }
        final long _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _result = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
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
  public List<Long> queryTrackIds() {
    final String _sql = "SELECT id FROM Recorded_Track WHERE id IN (SELECT track_id FROM Recorded_Track_Segment WHERE file_name IS NOT NULL AND end_timestamp IS NULL )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty list is returned when no segment is open, never null.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // id is read into a boxed Long, and a NULL column would be added to the list as null.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void compactTracks() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvalidTracks.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is not reported back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInvalidTracks.release(_stmt);
    }
  }

  @Override
  protected LiveData<RecordedTrackSummary> queryTrackDetailsLive(final long trackId) {
    // The comma join keeps the points whose segment belongs to the track. An aggregate without
    // GROUP BY always returns one row, so a track with no points yields a summary with every field
    // null, not a null summary.
    final String _sql = "SELECT MAX(point.vehicle_speed) AS maxSpeed, MAX(point.engine_speed) AS maxRpm, MIN(point.raw_elevation) AS minElevation, MAX(point.raw_elevation) AS maxElevation, MIN(point.outside_temperature) AS minTemperature, MAX(point.outside_temperature) AS maxTemperature, MIN(point.banking_angle) AS minBankingAngle, MAX(point.banking_angle) AS maxBankingAngle, MIN(point.acceleration_longitudinal) AS minAcceleration, MAX(point.acceleration_longitudinal) AS maxAcceleration FROM Recorded_Track_Point point, Recorded_Track_Segment segment WHERE point.segment_id = segment.id AND segment.track_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // Both tables read by the join are listed here, so inserting or changing points re-runs the
    // aggregates.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track_Point", "Recorded_Track_Segment"}, false, new Callable<RecordedTrackSummary>() {
      @Override
      public RecordedTrackSummary call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
          final int _cursorIndexOfMaxRpm = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRpm");
          final int _cursorIndexOfMinElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "minElevation");
          final int _cursorIndexOfMaxElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "maxElevation");
          final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
          final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
          final int _cursorIndexOfMinBankingAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "minBankingAngle");
          final int _cursorIndexOfMaxBankingAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "maxBankingAngle");
          final int _cursorIndexOfMinAcceleration = CursorUtil.getColumnIndexOrThrow(_cursor, "minAcceleration");
          final int _cursorIndexOfMaxAcceleration = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAcceleration");
          final RecordedTrackSummary _result;
          if(_cursor.moveToFirst()) {
            final Float _tmpMaxSpeed;
            if (_cursor.isNull(_cursorIndexOfMaxSpeed)) {
              _tmpMaxSpeed = null;
            } else {
              // Speeds, elevations, temperatures, angles and accelerations are read as Float. A
              // value that does not fit a float loses precision.
              _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            }
            final Integer _tmpMaxRpm;
            if (_cursor.isNull(_cursorIndexOfMaxRpm)) {
              _tmpMaxRpm = null;
            } else {
              // Maximum engine speed is the one aggregate read as an integer.
              _tmpMaxRpm = _cursor.getInt(_cursorIndexOfMaxRpm);
            }
            final Float _tmpMinElevation;
            if (_cursor.isNull(_cursorIndexOfMinElevation)) {
              _tmpMinElevation = null;
            } else {
              _tmpMinElevation = _cursor.getFloat(_cursorIndexOfMinElevation);
            }
            final Float _tmpMaxElevation;
            if (_cursor.isNull(_cursorIndexOfMaxElevation)) {
              _tmpMaxElevation = null;
            } else {
              _tmpMaxElevation = _cursor.getFloat(_cursorIndexOfMaxElevation);
            }
            final Float _tmpMinTemperature;
            if (_cursor.isNull(_cursorIndexOfMinTemperature)) {
              _tmpMinTemperature = null;
            } else {
              _tmpMinTemperature = _cursor.getFloat(_cursorIndexOfMinTemperature);
            }
            final Float _tmpMaxTemperature;
            if (_cursor.isNull(_cursorIndexOfMaxTemperature)) {
              _tmpMaxTemperature = null;
            } else {
              _tmpMaxTemperature = _cursor.getFloat(_cursorIndexOfMaxTemperature);
            }
            final Float _tmpMinBankingAngle;
            if (_cursor.isNull(_cursorIndexOfMinBankingAngle)) {
              _tmpMinBankingAngle = null;
            } else {
              _tmpMinBankingAngle = _cursor.getFloat(_cursorIndexOfMinBankingAngle);
            }
            final Float _tmpMaxBankingAngle;
            if (_cursor.isNull(_cursorIndexOfMaxBankingAngle)) {
              _tmpMaxBankingAngle = null;
            } else {
              _tmpMaxBankingAngle = _cursor.getFloat(_cursorIndexOfMaxBankingAngle);
            }
            final Float _tmpMinAcceleration;
            if (_cursor.isNull(_cursorIndexOfMinAcceleration)) {
              _tmpMinAcceleration = null;
            } else {
              _tmpMinAcceleration = _cursor.getFloat(_cursorIndexOfMinAcceleration);
            }
            final Float _tmpMaxAcceleration;
            if (_cursor.isNull(_cursorIndexOfMaxAcceleration)) {
              _tmpMaxAcceleration = null;
            } else {
              _tmpMaxAcceleration = _cursor.getFloat(_cursorIndexOfMaxAcceleration);
            }
            // The constructor takes the banking angles before the temperatures, the reverse of the
            // SELECT list. Columns are found by alias, so each value still reaches the right
            // parameter.
            _result = new RecordedTrackSummary(_tmpMaxSpeed,_tmpMaxRpm,_tmpMinElevation,_tmpMaxElevation,_tmpMinBankingAngle,_tmpMaxBankingAngle,_tmpMinTemperature,_tmpMaxTemperature,_tmpMinAcceleration,_tmpMaxAcceleration);
          } else {
            _result = null;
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

  @Override
  public RecordedTrackSummary queryTrackDetails(final long trackId) {
    final String _sql = "SELECT MAX(point.vehicle_speed) AS maxSpeed, MAX(point.engine_speed) AS maxRpm, MIN(point.raw_elevation) AS minElevation, MAX(point.raw_elevation) AS maxElevation, MIN(point.outside_temperature) AS minTemperature, MAX(point.outside_temperature) AS maxTemperature, MIN(point.banking_angle) AS minBankingAngle, MAX(point.banking_angle) AS maxBankingAngle, MIN(point.acceleration_longitudinal) AS minAcceleration, MAX(point.acceleration_longitudinal) AS maxAcceleration FROM Recorded_Track_Point point, Recorded_Track_Segment segment WHERE point.segment_id = segment.id AND segment.track_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
      final int _cursorIndexOfMaxRpm = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRpm");
      final int _cursorIndexOfMinElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "minElevation");
      final int _cursorIndexOfMaxElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "maxElevation");
      final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
      final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
      final int _cursorIndexOfMinBankingAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "minBankingAngle");
      final int _cursorIndexOfMaxBankingAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "maxBankingAngle");
      final int _cursorIndexOfMinAcceleration = CursorUtil.getColumnIndexOrThrow(_cursor, "minAcceleration");
      final int _cursorIndexOfMaxAcceleration = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAcceleration");
      final RecordedTrackSummary _result;
      // An aggregate query returns one row, so the null branch is taken only if the cursor has no
      // row at all.
      if(_cursor.moveToFirst()) {
        final Float _tmpMaxSpeed;
        if (_cursor.isNull(_cursorIndexOfMaxSpeed)) {
          _tmpMaxSpeed = null;
        } else {
          _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
        }
        final Integer _tmpMaxRpm;
        if (_cursor.isNull(_cursorIndexOfMaxRpm)) {
          _tmpMaxRpm = null;
        } else {
          _tmpMaxRpm = _cursor.getInt(_cursorIndexOfMaxRpm);
        }
        final Float _tmpMinElevation;
        if (_cursor.isNull(_cursorIndexOfMinElevation)) {
          _tmpMinElevation = null;
        } else {
          _tmpMinElevation = _cursor.getFloat(_cursorIndexOfMinElevation);
        }
        final Float _tmpMaxElevation;
        if (_cursor.isNull(_cursorIndexOfMaxElevation)) {
          _tmpMaxElevation = null;
        } else {
          _tmpMaxElevation = _cursor.getFloat(_cursorIndexOfMaxElevation);
        }
        final Float _tmpMinTemperature;
        if (_cursor.isNull(_cursorIndexOfMinTemperature)) {
          _tmpMinTemperature = null;
        } else {
          _tmpMinTemperature = _cursor.getFloat(_cursorIndexOfMinTemperature);
        }
        final Float _tmpMaxTemperature;
        if (_cursor.isNull(_cursorIndexOfMaxTemperature)) {
          _tmpMaxTemperature = null;
        } else {
          _tmpMaxTemperature = _cursor.getFloat(_cursorIndexOfMaxTemperature);
        }
        final Float _tmpMinBankingAngle;
        if (_cursor.isNull(_cursorIndexOfMinBankingAngle)) {
          _tmpMinBankingAngle = null;
        } else {
          _tmpMinBankingAngle = _cursor.getFloat(_cursorIndexOfMinBankingAngle);
        }
        final Float _tmpMaxBankingAngle;
        if (_cursor.isNull(_cursorIndexOfMaxBankingAngle)) {
          _tmpMaxBankingAngle = null;
        } else {
          _tmpMaxBankingAngle = _cursor.getFloat(_cursorIndexOfMaxBankingAngle);
        }
        final Float _tmpMinAcceleration;
        if (_cursor.isNull(_cursorIndexOfMinAcceleration)) {
          _tmpMinAcceleration = null;
        } else {
          _tmpMinAcceleration = _cursor.getFloat(_cursorIndexOfMinAcceleration);
        }
        final Float _tmpMaxAcceleration;
        if (_cursor.isNull(_cursorIndexOfMaxAcceleration)) {
          _tmpMaxAcceleration = null;
        } else {
          _tmpMaxAcceleration = _cursor.getFloat(_cursorIndexOfMaxAcceleration);
        }
        // Same argument order as in the LiveData form: banking angles first, then temperatures.
        _result = new RecordedTrackSummary(_tmpMaxSpeed,_tmpMaxRpm,_tmpMinElevation,_tmpMaxElevation,_tmpMinBankingAngle,_tmpMaxBankingAngle,_tmpMinTemperature,_tmpMaxTemperature,_tmpMinAcceleration,_tmpMaxAcceleration);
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
  public long queryTrackLength(final long bikeId) {
    final String _sql = "SELECT SUM(length) FROM Recorded_Track WHERE bike_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bikeId is bound as a long. Tracks whose bike_id is NULL are never added to the sum.
    _statement.bindLong(_argIndex, bikeId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordedTrack> queryTrackSummaries() {
    final String _sql = "SELECT * FROM Recorded_Track WHERE is_synced = 0 OR id IN (SELECT track_id FROM Recorded_Track_Segment as segments WHERE segments.is_synced = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
      final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
      final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      // An empty list means every track and every segment is marked synced.
      final List<RecordedTrack> _result = new ArrayList<RecordedTrack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordedTrack _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = __dateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
        }
        final Date _tmpFinished;
        _tmpFinished = __dateConverter.toDate(_tmp_1);
        final long _tmpLengthInMeters;
        _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        final String _tmpDefaultTitle;
        if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
          _tmpDefaultTitle = null;
        } else {
          _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
        }
        final String _tmpCustomTitle;
        if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
          _tmpCustomTitle = null;
        } else {
          _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
        }
        final long _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _item = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RecordedTrack>> queryTracksLive() {
    final String _sql = "SELECT * FROM Recorded_Track ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Recorded_Track"}, false, new Callable<List<RecordedTrack>>() {
      @Override
      public List<RecordedTrack> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
          final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
          final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
          final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          // The list is rebuilt from scratch on each run, so an observer receives a new list every
          // time.
          final List<RecordedTrack> _result = new ArrayList<RecordedTrack>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordedTrack _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpBikeId;
            if (_cursor.isNull(_cursorIndexOfBikeId)) {
              _tmpBikeId = null;
            } else {
              _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            final Date _tmpCreated;
            _tmpCreated = __dateConverter.toDate(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
            }
            final Date _tmpFinished;
            _tmpFinished = __dateConverter.toDate(_tmp_1);
            final long _tmpLengthInMeters;
            _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
            final boolean _tmpIsFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIsFavorite = _tmp_2 != 0;
            final String _tmpDefaultTitle;
            if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
              _tmpDefaultTitle = null;
            } else {
              _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
            }
            final String _tmpCustomTitle;
            if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
              _tmpCustomTitle = null;
            } else {
              _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
            }
            final long _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final Integer _tmpCloudVersion;
            if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
              _tmpCloudVersion = null;
            } else {
              _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
            }
            final boolean _tmpIsSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_3 != 0;
            _item = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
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

  @Override
  public List<RecordedTrack> queryAllTracks() {
    final String _sql = "SELECT * FROM Recorded_Track ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
      final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
      final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      // A new list is sized to the row count; an empty table gives an empty list.
      final List<RecordedTrack> _result = new ArrayList<RecordedTrack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordedTrack _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = __dateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
        }
        final Date _tmpFinished;
        _tmpFinished = __dateConverter.toDate(_tmp_1);
        final long _tmpLengthInMeters;
        _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        final String _tmpDefaultTitle;
        if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
          _tmpDefaultTitle = null;
        } else {
          _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
        }
        final String _tmpCustomTitle;
        if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
          _tmpCustomTitle = null;
        } else {
          _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
        }
        final long _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _item = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordedTrack> queryTracksByBike(final long bikeId) {
    final String _sql = "SELECT * FROM Recorded_Track WHERE bike_id = ? ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
      final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
      final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      // Tracks of other bikes and tracks without a bike_id never reach this list.
      final List<RecordedTrack> _result = new ArrayList<RecordedTrack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordedTrack _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = __dateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfFinished);
        }
        final Date _tmpFinished;
        _tmpFinished = __dateConverter.toDate(_tmp_1);
        final long _tmpLengthInMeters;
        _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        final String _tmpDefaultTitle;
        if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
          _tmpDefaultTitle = null;
        } else {
          _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
        }
        final String _tmpCustomTitle;
        if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
          _tmpCustomTitle = null;
        } else {
          _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
        }
        final long _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIsSynced = _tmp_3 != 0;
        _item = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordedTrack> queryTracksByDate(final Date date, final String title) {
    final String _sql = "SELECT * FROM Recorded_Track WHERE (custom_title LIKE ? OR default_title LIKE ?) AND created = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null title is bound as NULL. Both LIKE tests then yield NULL, the WHERE clause is never
    // true, and the result is empty.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    // The same title fills both LIKE placeholders, so a match on either title column is enough.
    _argIndex = 2;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 3;
    // The date is matched with =, so only a track whose stored created equals the converted
    // timestamp exactly is returned. A null date binds NULL and matches nothing.
    final Long _tmp = __dateConverter.toTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfLengthInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfDefaultTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "default_title");
      final int _cursorIndexOfCustomTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_title");
      final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
      final int _cursorIndexOfCloudVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_version");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final List<RecordedTrack> _result = new ArrayList<RecordedTrack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordedTrack _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        // The temporary names are shifted by one because _tmp already holds the bound date. The
        // mapping itself is the same as in the other list queries.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Date _tmpCreated;
        _tmpCreated = __dateConverter.toDate(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfFinished);
        }
        final Date _tmpFinished;
        _tmpFinished = __dateConverter.toDate(_tmp_2);
        final long _tmpLengthInMeters;
        _tmpLengthInMeters = _cursor.getLong(_cursorIndexOfLengthInMeters);
        final boolean _tmpIsFavorite;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIsFavorite = _tmp_3 != 0;
        final String _tmpDefaultTitle;
        if (_cursor.isNull(_cursorIndexOfDefaultTitle)) {
          _tmpDefaultTitle = null;
        } else {
          _tmpDefaultTitle = _cursor.getString(_cursorIndexOfDefaultTitle);
        }
        final String _tmpCustomTitle;
        if (_cursor.isNull(_cursorIndexOfCustomTitle)) {
          _tmpCustomTitle = null;
        } else {
          _tmpCustomTitle = _cursor.getString(_cursorIndexOfCustomTitle);
        }
        final long _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getLong(_cursorIndexOfDurationInSeconds);
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final Integer _tmpCloudVersion;
        if (_cursor.isNull(_cursorIndexOfCloudVersion)) {
          _tmpCloudVersion = null;
        } else {
          _tmpCloudVersion = _cursor.getInt(_cursorIndexOfCloudVersion);
        }
        final boolean _tmpIsSynced;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
        // is_synced is read into _tmp_4 here, because the numbering shifted above; the
        // non-zero-is-true rule is unchanged.
        _tmpIsSynced = _tmp_4 != 0;
        _item = new RecordedTrack(_tmpId,_tmpBikeId,_tmpCreated,_tmpFinished,_tmpLengthInMeters,_tmpIsFavorite,_tmpDefaultTitle,_tmpCustomTitle,_tmpDurationInSeconds,_tmpUniqueId,_tmpCloudVersion,_tmpIsSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
