/*
 * Maps Notification objects to rows of the notifications table and back. The date is stored as
 * epoch milliseconds, unread as 1 or 0, the type as its enum name and the content as Gson JSON.
 * Every write goes through write(), both counts go through number(), and every list or single-row
 * read goes through readAll(). The three LiveData methods hand their query to the database's
 * invalidation tracker, which runs it again after each change to the table.
 */
package com.torvatec.connride.feature.notificationcenter.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvatec.connride.feature.notificationcenter.data.model.Notification;
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent;
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The queries of the notifications table, written by hand in the form Room generates: reads bind
 * their arguments to a RoomSQLiteQuery and release it, LiveData reads run again when the table
 * changes, each write runs in its own transaction. The components are stored as JSON text.
 */
public final class NotificationDaoImpl implements NotificationDao {
  private static final String[] TABLES = {"notifications"};
  /**
   * Gson needs the full generic type to rebuild a List of NotificationComponent. The same type is
   * used to write and to read, so the stored JSON round-trips.
   */
  private static final Type COMPONENTS = new TypeToken<List<NotificationComponent>>() { }.getType();

  private final RoomDatabase __db;
  private final Gson gson = new Gson();

  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public long insert(Notification notification) {
    // The id column is left out so AUTOINCREMENT assigns it. For example, a date of Date(1000),
    // unread true and type EVENT bind 1000, 1 and "EVENT".
    return write("INSERT INTO `notifications` (`date`,`unread`,`title`,`summary`,`type`,`content`) VALUES (?,?,?,?,?,?)",
        notification.getDate().getTime(), notification.getUnread() ? 1L : 0L, notification.getTitle(),
        notification.getSummary(), notification.getType().name(), gson.toJson(notification.getContent(), COMPONENTS));
  }

  @Override
  public LiveData<List<Notification>> observeAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `notifications`", 0);
    // The lambda keeps the statement and reruns it on every table change; false means the query
    // runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(TABLES, false, () -> readAll(_statement));
  }

  @Override
  public LiveData<Notification> observeById(long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `notifications` WHERE `id` = ?", 1);
    _statement.bindLong(1, id);
    return __db.getInvalidationTracker().createLiveData(TABLES, false, () -> {
      final List<Notification> rows = readAll(_statement);
      // An absent id, as after delete, yields null rather than an empty value.
      return rows.isEmpty() ? null : rows.get(0);
    });
  }

  @Override
  public int count() {
    return number("SELECT COUNT(*) FROM `notifications`");
  }

  @Override
  public int unreadCount() {
    return number("SELECT COUNT(*) FROM `notifications` WHERE `unread` = 1");
  }

  @Override
  public LiveData<Integer> observeUnreadCount() {
    return __db.getInvalidationTracker().createLiveData(TABLES, false, this::unreadCount);
  }

  @Override
  public void updateUnread(long id, boolean unread) {
    write("UPDATE `notifications` SET `unread` = ? WHERE `id` = ?", unread ? 1L : 0L, id);
  }

  @Override
  public void delete(long id) {
    write("DELETE FROM `notifications` WHERE `id` = ?", id);
  }

  private int number(String sql) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT returns one row, so the 0 fallback only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Notification> readAll(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Looked up once because the nullable summary needs the index twice.
        final int summary = _cursor.getColumnIndexOrThrow("summary");
        final List<NotificationComponent> content = gson.fromJson(_cursor.getString(_cursor.getColumnIndexOrThrow("content")), COMPONENTS);
        _result.add(new Notification(
            _cursor.getLong(_cursor.getColumnIndexOrThrow("id")),
            new Date(_cursor.getLong(_cursor.getColumnIndexOrThrow("date"))),
            _cursor.getInt(_cursor.getColumnIndexOrThrow("unread")) != 0,
            _cursor.getString(_cursor.getColumnIndexOrThrow("title")),
            _cursor.isNull(summary) ? null : _cursor.getString(summary),
            NotificationType.valueOf(_cursor.getString(_cursor.getColumnIndexOrThrow("type"))),
            content));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /** Runs one statement in a transaction; returns the new row id for an INSERT, else the changed rows. */
  private long write(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    // Parameters are 1-based. Callers turn booleans into 1L or 0L first, because anything that is
    // neither null nor a String is cast to Number.
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg == null) {
        _stmt.bindNull(i + 1);
      } else if (arg instanceof String) {
        _stmt.bindString(i + 1, (String) arg);
      } else {
        _stmt.bindLong(i + 1, ((Number) arg).longValue());
      }
    }
    __db.beginTransaction();
    try {
      // The leading word picks the result: an insert returns the new row id, and an update or
      // delete returns the count of changed rows, such as 0 for an unknown id.
      final long _result = sql.startsWith("INSERT") ? _stmt.executeInsert() : _stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the change back, which is what happens when
      // execution throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }
}
