/*
 * Shared helpers for the hand-written DAOs. Reads bind their arguments to a pooled
 * RoomSQLiteQuery, map each cursor row through a RowReader, then close the cursor and release the
 * query. Writes compile a statement and run it in its own transaction. The observe variants pass a
 * reload to Room's invalidation tracker, and the column getters turn NULL into null.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The queries of the DAO implementations that are written by hand in the form Room generates:
 * each read binds its arguments to a {@link RoomSQLiteQuery}, maps every row with the DAO's row
 * reader and releases the query; each write runs in its own transaction.
 */
final class DaoQueries {

  /**
   * Maps the cursor's current row; it must not move the cursor.
   */
  interface RowReader<T> {
    T read(Cursor cursor);
  }

  private DaoQueries() {
  }

  /**
   * The pooled query is sized to the argument count before the arguments are bound.
   */
  static RoomSQLiteQuery acquire(String sql, Object... args) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
    bind(statement, args);
    return statement;
  }

  /** Binds each argument by its type: null, text, blob, real, boolean (0/1) or integer. */
  private static void bind(SupportSQLiteProgram program, Object[] args) {
    // SQLite parameters are numbered from 1, hence i + 1.
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg == null) {
        program.bindNull(i + 1);
      } else if (arg instanceof String) {
        program.bindString(i + 1, (String) arg);
      } else if (arg instanceof byte[]) {
        program.bindBlob(i + 1, (byte[]) arg);
      } else if (arg instanceof Double || arg instanceof Float) {
        program.bindDouble(i + 1, ((Number) arg).doubleValue());
      } else if (arg instanceof Boolean) {
        program.bindLong(i + 1, ((Boolean) arg) ? 1 : 0);
      } else {
        // Integers, longs and shorts end here; any other argument type fails the Number cast.
        program.bindLong(i + 1, ((Number) arg).longValue());
      }
    }
  }

  static <T> List<T> readAll(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
    // The false asks Room for the cursor as is, without copying its rows first.
    final Cursor cursor = DBUtil.query(db, statement, false, null);
    try {
      // The cursor's row count is used as the list's initial capacity.
      final List<T> result = new ArrayList<T>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(reader.read(cursor));
      }
      return result;
    } finally {
      cursor.close();
    }
  }

  static <T> List<T> list(RoomDatabase db, RowReader<T> reader, String sql, Object... args) {
    // Room's check that the call is not made from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery statement = acquire(sql, args);
    try {
      return readAll(db, statement, reader);
    } finally {
      // Releasing returns the query to Room's pool, even when reading fails.
      statement.release();
    }
  }

  /**
   * Null on no rows; rows after the first are read but ignored.
   */
  static <T> T first(RoomDatabase db, RowReader<T> reader, String sql, Object... args) {
    final List<T> rows = list(db, reader, sql, args);
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** The rows, read again each time one of the tables changes while the LiveData is observed. */
  static <T> LiveData<List<T>> observe(RoomDatabase db, String[] tables, RowReader<T> reader, String sql, Object... args) {
    // The bound query is acquired once and reused by every reload, so the arguments stay fixed for
    // the LiveData's lifetime.
    final RoomSQLiteQuery statement = acquire(sql, args);
    return db.getInvalidationTracker().createLiveData(tables, false, () -> readAll(db, statement, reader));
  }

  static <T> LiveData<T> observeFirst(RoomDatabase db, String[] tables, RowReader<T> reader, String sql, Object... args) {
    final RoomSQLiteQuery statement = acquire(sql, args);
    // Emits null whenever the query matches no row.
    return db.getInvalidationTracker().createLiveData(tables, false, () -> {
      final List<T> rows = readAll(db, statement, reader);
      return rows.isEmpty() ? null : rows.get(0);
    });
  }

  /** Runs one statement in a transaction; returns the new row id for an INSERT, else the changed rows. */
  static long execute(RoomDatabase db, String sql, Object... args) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement statement = db.compileStatement(sql);
    bind(statement, args);
    db.beginTransaction();
    try {
      // "INSERT OR REPLACE" also starts with INSERT, so it returns the row id. For example, an
      // UPDATE that matches one row returns 1 and one that matches none returns 0.
      final long result = sql.startsWith("INSERT") ? statement.executeInsert() : statement.executeUpdateDelete();
      db.setTransactionSuccessful();
      return result;
    } finally {
      db.endTransaction();
      // A failure to close the statement is ignored, so it cannot hide the statement's own result
      // or exception.
      try {
        statement.close();
      } catch (IOException ignored) {
      }
    }
  }

  static Long getLong(Cursor cursor, String column) {
    // A missing column throws IllegalArgumentException; a NULL value gives null rather than 0.
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getLong(index);
  }

  static Integer getInt(Cursor cursor, String column) {
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }

  static Float getFloat(Cursor cursor, String column) {
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getFloat(index);
  }

  static Double getDouble(Cursor cursor, String column) {
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getDouble(index);
  }

  static String getString(Cursor cursor, String column) {
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * The column holds milliseconds since the epoch; NULL gives a null Date.
   */
  static java.util.Date getDate(Cursor cursor, String column) {
    final Long time = getLong(cursor, column);
    return time == null ? null : new java.util.Date(time);
  }

  /**
   * Inverse of getDate, so a null date is stored as NULL.
   */
  static Long time(java.util.Date date) {
    return date == null ? null : date.getTime();
  }
}
