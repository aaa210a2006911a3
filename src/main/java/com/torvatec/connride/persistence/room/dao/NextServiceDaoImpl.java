/*
 * Implements the next-service reminder DAO on Room. Suspend reads go through query, which runs a
 * pooled statement outside a transaction and maps the rows with readAll. Writes go through write,
 * or through their own transaction block for insert. bindAll keeps one column order for both the
 * insert and the update statements. upsert runs the Kotlin parent's insert-then-update inside
 * withTransaction, and queryByState builds LiveData on Room's invalidation tracker that the parent
 * turns into a Flow.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.persistence.room.entity.ServiceReminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room's code for [NextServiceDao], written as the other DAOs' is: every statement identifies a row by
 * bike_id; the state is stored as its number.
 */
public final class NextServiceDaoImpl extends NextServiceDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert. Its OR IGNORE statement leaves an
   * existing row with the same key untouched.
   */
  private final EntityInsertionAdapter<ServiceReminder> __insertionAdapterOfServiceReminder;

  private final EntityDeletionOrUpdateAdapter<ServiceReminder> __deletionAdapterOfServiceReminder;

  private final EntityDeletionOrUpdateAdapter<ServiceReminder> __updateAdapterOfServiceReminder;

  /**
   * Pooled statement for updateRemindTime. acquire hands out a compiled copy and release returns
   * it, so every acquire needs a matching release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRemindTime;

  public NextServiceDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServiceReminder = new EntityInsertionAdapter<ServiceReminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Service_Reminder` (`bike_id`,`bike_last_connected_millis`,`due_millis`,`reminder_state`,`last_due_millis`,`nc_notification_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ServiceReminder value) {
        bindAll(statement, value);
      }
    };
    this.__deletionAdapterOfServiceReminder = new EntityDeletionOrUpdateAdapter<ServiceReminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Service_Reminder` WHERE `bike_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ServiceReminder value) {
        statement.bindLong(1, value.getBikeId());
      }
    };
    this.__updateAdapterOfServiceReminder = new EntityDeletionOrUpdateAdapter<ServiceReminder>(__db) {
      @Override
      public String createQuery() {
        // The first placeholder rewrites bike_id with the object's own value, and the seventh
        // selects the row by that same value, so the key never changes. OR ABORT fails the
        // statement on a constraint clash.
        return "UPDATE OR ABORT `Service_Reminder` SET `bike_id` = ?,`bike_last_connected_millis` = ?,`due_millis` = ?,`reminder_state` = ?,`last_due_millis` = ?,`nc_notification_id` = ? WHERE `bike_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ServiceReminder value) {
        bindAll(statement, value);
        // Position 7 is the WHERE bike_id placeholder, after the six that bindAll binds.
        statement.bindLong(7, value.getBikeId());
      }
    };
    this.__preparedStmtOfUpdateRemindTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE Service_Reminder SET due_millis = ?, reminder_state = 1 WHERE bike_id = ?";
      }
    };
  }

  /** Binds the six columns in the order of the insert and update statements. */
  private static void bindAll(final SupportSQLiteStatement statement, final ServiceReminder value) {
    // Positions 1 to 6 follow both the insert's column list and the update's SET list, which is
    // why one binder serves both statements.
    statement.bindLong(1, value.getBikeId());
    statement.bindLong(2, value.getBikeLastConnectedMillis());
    statement.bindLong(3, value.getDueMillis());
    // The state is stored as the number from getValue and read back through
    // State.Companion.fromValue in readAll.
    statement.bindLong(4, value.getState().getValue());
    // Nullable columns get NULL rather than a number. A missing last due time or notification id
    // therefore comes back as null from readAll.
    if (value.getLastDueMillis() == null) {
      statement.bindNull(5);
    } else {
      statement.bindLong(5, value.getLastDueMillis());
    }
    if (value.getNcNotificationId() == null) {
      statement.bindNull(6);
    } else {
      statement.bindLong(6, value.getNcNotificationId());
    }
  }

  /** Reads every row of the cursor, by column name. */
  private static List<ServiceReminder> readAll(final Cursor _cursor) {
    // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if the
    // cursor lacks a column, so a changed schema fails here instead of reading the wrong field.
    final int _bikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
    final int _lastConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_last_connected_millis");
    final int _due = CursorUtil.getColumnIndexOrThrow(_cursor, "due_millis");
    final int _state = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_state");
    final int _lastDue = CursorUtil.getColumnIndexOrThrow(_cursor, "last_due_millis");
    final int _ncId = CursorUtil.getColumnIndexOrThrow(_cursor, "nc_notification_id");
    // Presized to the row count. An empty cursor gives an empty list, not null.
    final List<ServiceReminder> _result = new ArrayList<ServiceReminder>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // The isNull checks turn NULL columns back into null instead of reading them as numbers.
      _result.add(new ServiceReminder(
          _cursor.getLong(_bikeId),
          _cursor.getLong(_lastConnected),
          _cursor.getLong(_due),
          ServiceReminder.State.Companion.fromValue(_cursor.getInt(_state)),
          _cursor.isNull(_lastDue) ? null : _cursor.getLong(_lastDue),
          _cursor.isNull(_ncId) ? null : _cursor.getLong(_ncId)));
    }
    return _result;
  }

  /**
   * Runs a read through CoroutinesRoom.execute outside a transaction. The cancellation signal lets
   * a cancelled coroutine stop the running query. The returned Object is the suspend-call result
   * that Kotlin callers receive.
   */
  private Object query(final RoomSQLiteQuery _statement, final Continuation<? super List<ServiceReminder>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServiceReminder>>() {
      @Override
      public List<ServiceReminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          // The cursor is closed and the pooled statement released even when mapping throws. This
          // is why getAll and getByBikeId acquire a fresh statement on every call.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Runs work inside a transaction on Room's write path. If work throws, endTransaction runs
   * without setTransactionSuccessful, the changes are rolled back and the exception reaches the
   * caller.
   */
  private Object write(final Callable<Unit> work, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          work.call();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<ServiceReminder>> continuation) {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM Service_Reminder", 0), continuation);
  }

  @Override
  public Object getByBikeId(final long bikeId, final Continuation<? super List<ServiceReminder>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Service_Reminder WHERE bike_id = ?", 1);
    _statement.bindLong(1, bikeId);
    return query(_statement, continuation);
  }

  @Override
  public Object insert(final ServiceReminder reminder, final Continuation<? super Long> continuation) {
    // Unlike update and delete, this returns the row id, so it has its own transaction block
    // instead of using write.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // -1 when OR IGNORE skipped the row.
          final long _result = __insertionAdapterOfServiceReminder.insertAndReturnId(reminder);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final ServiceReminder reminder, final Continuation<? super Unit> continuation) {
    // handle binds the reminder and runs the UPDATE. A reminder with no stored row changes
    // nothing.
    return write(() -> { __updateAdapterOfServiceReminder.handle(reminder); return Unit.INSTANCE; }, continuation);
  }

  @Override
  public Object delete(final ServiceReminder reminder, final Continuation<? super Unit> continuation) {
    // Deletes the row whose bike_id matches; the other fields of the reminder are not checked.
    return write(() -> { __deletionAdapterOfServiceReminder.handle(reminder); return Unit.INSTANCE; }, continuation);
  }

  @Override
  public Object upsert(final ServiceReminder reminder, final Continuation<? super Unit> continuation) {
    // The parent's insert-then-update runs in one suspending transaction.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      // super.upsert calls this class's insert and, when it gets -1, update. Because both run
      // inside withTransaction, they join one transaction, so no other write can add the bike's
      // row between the insert and the update.
      public Object invoke(Continuation<? super Unit> transactionContinuation) {
        return NextServiceDaoImpl.super.upsert(reminder, transactionContinuation);
      }
    }, continuation);
  }

  @Override
  public void updateRemindTime(final long bikeId, final long remindTime) {
    // Room throws here if this blocking method is called while a suspending transaction, such as
    // upsert's, is open.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemindTime.acquire();
    // Placeholder 1 is due_millis and placeholder 2 is bike_id, the reverse of the parameter
    // order.
    _stmt.bindLong(1, remindTime);
    _stmt.bindLong(2, bikeId);
    __db.beginTransaction();
    try {
      // A bike with no row updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the pooled statement is returned even when the update
      // throws.
      __preparedStmtOfUpdateRemindTime.release(_stmt);
    }
  }

  @Override
  protected LiveData<List<ServiceReminder>> queryByState(final ServiceReminder.State state) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Service_Reminder WHERE reminder_state = ?", 1);
    // Bound once here; the same statement serves every rerun.
    _statement.bindLong(1, state.getValue());
    // Runs again whenever the Service_Reminder table is invalidated; the bound statement is reused.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Service_Reminder"}, false, new Callable<List<ServiceReminder>>() {
      @Override
      public List<ServiceReminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          // Only the cursor is closed on each run, because the statement must stay bound for the
          // next invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to the pool only when this callable is garbage-collected,
        // because every rerun needs it until then.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
