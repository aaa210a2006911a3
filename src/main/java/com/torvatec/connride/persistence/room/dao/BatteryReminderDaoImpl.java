/*
 * Maps BatteryReminder objects to the Battery_Reminder table for a Room database. The reminder
 * state goes through BatteryReminderStateConverter as an integer on every write, query filter and
 * read. The suspend methods run through CoroutinesRoom.execute; the writing ones also wrap their
 * work in an explicit transaction that rolls back if it throws. queryRemindersByState returns
 * LiveData that re-runs its query whenever the table changes. updateState is a blocking
 * single-statement update. upsert delegates to the superclass inside withTransaction.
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

import com.torvatec.connride.persistence.room.converter.BatteryReminderStateConverter;
import com.torvatec.connride.persistence.room.entity.BatteryReminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Generated implementation of the abstract BatteryReminderDao; the superclass supplies the upsert
 * logic this class wraps.
 */
public final class BatteryReminderDaoImpl extends BatteryReminderDao {
  private final RoomDatabase __db;

  /**
   * Inserts use INSERT OR IGNORE, so a row that violates a table constraint is skipped rather than
   * failing the call.
   */
  private final EntityInsertionAdapter<BatteryReminder> __insertionAdapterOfBatteryReminder;

  /**
   * The same converter instance is used for writing, filtering and reading states, so the integer
   * mapping stays consistent in both directions.
   */
  private final BatteryReminderStateConverter stateConverter = new BatteryReminderStateConverter();

  /**
   * Deletion matches on bike_id alone; the other fields of the passed reminder are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<BatteryReminder> __deletionAdapterOfBatteryReminder;

  /**
   * Updates rewrite every column of the row whose bike_id matches the reminder's own bike_id.
   */
  private final EntityDeletionOrUpdateAdapter<BatteryReminder> __updateAdapterOfBatteryReminder;

  /**
   * Holds the reusable statement for updateState; it is acquired and released on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTriggerAndState;

  public BatteryReminderDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBatteryReminder = new EntityInsertionAdapter<BatteryReminder>(__db) {
      @Override
      public String createQuery() {
        // The five placeholders follow this column order, and bind() below uses indices 1 to 5 to
        // match.
        return "INSERT OR IGNORE INTO `Battery_Reminder` (`bike_id`,`last_connected_time`,`trigger_time`,`reminder_state`,`notification_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BatteryReminder value) {
        statement.bindLong(1, value.getBikeId());
        statement.bindLong(2, value.getLastConnectedTime());
        statement.bindLong(3, value.getTriggerTime());
        // The enum state is stored as the integer the converter produces.
        statement.bindLong(4, stateConverter.stateToValue(value.getState()));
        // notificationId is a nullable Long; null is stored as SQL NULL, and the readers turn it
        // back into null through isNull().
        if (value.getNotificationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getNotificationId());
        }
      }
    };
    this.__deletionAdapterOfBatteryReminder = new EntityDeletionOrUpdateAdapter<BatteryReminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Battery_Reminder` WHERE `bike_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BatteryReminder value) {
        statement.bindLong(1, value.getBikeId());
      }
    };
    this.__updateAdapterOfBatteryReminder = new EntityDeletionOrUpdateAdapter<BatteryReminder>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation makes the statement throw. update() then skips
        // setTransactionSuccessful and the transaction rolls back.
        return "UPDATE OR ABORT `Battery_Reminder` SET `bike_id` = ?,`last_connected_time` = ?,`trigger_time` = ?,`reminder_state` = ?,`notification_id` = ? WHERE `bike_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BatteryReminder value) {
        statement.bindLong(1, value.getBikeId());
        statement.bindLong(2, value.getLastConnectedTime());
        statement.bindLong(3, value.getTriggerTime());
        statement.bindLong(4, stateConverter.stateToValue(value.getState()));
        if (value.getNotificationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getNotificationId());
        }
        // The sixth placeholder is the WHERE key; it binds the same bike_id as the first, so the
        // row keeps its key.
        statement.bindLong(6, value.getBikeId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Battery_Reminder WHERE bike_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTriggerAndState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order is trigger_time, state, bike_id; updateState binds indices 1, 2
        // and 3 in that order.
        final String _query = "UPDATE Battery_Reminder SET trigger_time = ?, reminder_state = ? WHERE bike_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object delete(final BatteryReminder data, final Continuation<? super Unit> continuation) {
    // The true flag tells Room this callable writes and must run on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception from handle() rolls the delete back.
        __db.beginTransaction();
        try {
          __deletionAdapterOfBatteryReminder.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<BatteryReminder>> continuation) {
    final String _sql = "SELECT * FROM Battery_Reminder ORDER BY bike_id";
    // The query takes no arguments, so the statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room cancel the query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BatteryReminder>>() {
      @Override
      public List<BatteryReminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once before the loop; a missing column throws instead of
          // reading the wrong data.
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_time");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_state");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
          // The list is pre-sized to the row count; an empty table yields an empty list, not null.
          final List<BatteryReminder> _result = new ArrayList<BatteryReminder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpBikeId;
            _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            final long _tmpLastConnectedTime;
            _tmpLastConnectedTime = _cursor.getLong(_cursorIndexOfLastConnectedTime);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            final BatteryReminder.State _tmpState;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfState);
            _tmpState = stateConverter.stateFromValue(_tmp);
            final Long _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId);
            }
            _result.add(new BatteryReminder(_tmpBikeId,_tmpLastConnectedTime,_tmpTriggerTime,_tmpState,_tmpNotificationId));
          }
          return _result;
        } finally {
          // The cursor is closed and the one-shot statement returned to Room's pool even if
          // mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getByVehicleId(final long bikeId, final Continuation<? super List<BatteryReminder>> continuation) {
    // LIMIT 1 caps the result at one element; a bikeId with no row yields an empty list.
    final String _sql = "SELECT * FROM Battery_Reminder WHERE bike_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BatteryReminder>>() {
      @Override
      public List<BatteryReminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_time");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_state");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
          final List<BatteryReminder> _result = new ArrayList<BatteryReminder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpBikeId;
            _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            final long _tmpLastConnectedTime;
            _tmpLastConnectedTime = _cursor.getLong(_cursorIndexOfLastConnectedTime);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            final BatteryReminder.State _tmpState;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfState);
            _tmpState = stateConverter.stateFromValue(_tmp);
            final Long _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId);
            }
            _result.add(new BatteryReminder(_tmpBikeId,_tmpLastConnectedTime,_tmpTriggerTime,_tmpState,_tmpNotificationId));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
    protected LiveData<List<BatteryReminder>> queryRemindersByState(
      final BatteryReminder.State state) {
    // The state is compared by its converted integer value, so only rows written through the same
    // converter mapping match.
    final String _sql = "SELECT * FROM Battery_Reminder WHERE reminder_state = ? ORDER BY bike_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = stateConverter.stateToValue(state);
    _statement.bindLong(_argIndex, _tmp);
    // The LiveData re-runs the callable whenever Battery_Reminder is invalidated by a write; false
    // means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Battery_Reminder"}, false, new Callable<List<BatteryReminder>>() {
      @Override
      public List<BatteryReminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_time");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_state");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
          final List<BatteryReminder> _result = new ArrayList<BatteryReminder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpBikeId;
            _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            final long _tmpLastConnectedTime;
            _tmpLastConnectedTime = _cursor.getLong(_cursorIndexOfLastConnectedTime);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            final BatteryReminder.State _tmpState;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfState);
            _tmpState = stateConverter.stateFromValue(_tmp_1);
            final Long _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getLong(_cursorIndexOfNotificationId);
            }
            _result.add(new BatteryReminder(_tmpBikeId,_tmpLastConnectedTime,_tmpTriggerTime,_tmpState,_tmpNotificationId));
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must survive because the callable runs
          // again on every invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is released only when the callable itself is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final BatteryReminder data, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId returns the new row id, or -1 when OR IGNORE skipped the row.
          final long _result = __insertionAdapterOfBatteryReminder.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final BatteryReminder data, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfBatteryReminder.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
    protected void updateState(final long bikeId, final long timeInMillis,
      final BatteryReminder.State state) {
    // Room asserts that this blocking call is not made from within a suspending transaction, where
    // it could deadlock.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTriggerAndState.acquire();
    int _argIndex = 1;
    // Arguments are bound by position to match the query: timeInMillis as trigger_time, then the
    // state integer, then bikeId in the WHERE clause.
    _stmt.bindLong(_argIndex, timeInMillis);
    _argIndex = 2;
    final int _tmp;
    _tmp = stateConverter.stateToValue(state);
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, bikeId);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; a bikeId with no row updates nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released in finally, so it goes back for reuse even when the update
      // throws.
      __preparedStmtOfUpdateTriggerAndState.release(_stmt);
    }
  }

  @Override
  public Object upsert(final BatteryReminder reminder, final Continuation<? super Unit> continuation) {
    // withTransaction runs the superclass upsert inside one transaction. Every database change it
    // makes commits together or rolls back if it throws.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      public Object invoke(Continuation<? super Unit> transactionContinuation) {
        return BatteryReminderDaoImpl.super.upsert(reminder, transactionContinuation);
      }
    }, continuation);
  }

  /**
   * Room's generated lookup for required type converters; the state converter is instantiated
   * directly above, so none is listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
