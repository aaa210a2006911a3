/*
 * Room implementation of HeaderParameterDao over one RoomDatabase. Each write runs through
 * CoroutinesRoom.execute inside its own transaction and suspends the caller until it commits or
 * throws. The insert and update adapters are built once in the constructor and reused. Both reads
 * share the private observe helper, which returns a flow that reruns its query whenever the
 * HeaderParameter table is written, so every write made through this class reaches each open
 * observer.
 */
package com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * The HeaderParameter table's statements. An inserted parameter with id 0 gets the next id.
 */
public final class HeaderParameterDaoImpl extends HeaderParameterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HeaderParameter> __insertionAdapterOfHeaderParameter;

  private final EntityDeletionOrUpdateAdapter<HeaderParameter> __updateAdapterOfHeaderParameter;

  public HeaderParameterDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHeaderParameter = new EntityInsertionAdapter<HeaderParameter>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so the placeholder id that the view model gives a new
        // parameter is never stored as a real id. Any other id is bound unchanged.
        return "INSERT OR ABORT INTO `HeaderParameter` (`key`,`value`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HeaderParameter value) {
        // The bind positions follow the column list of createQuery: key, then value, then id.
        statement.bindString(1, value.key());
        statement.bindString(2, value.value());
        statement.bindLong(3, value.id());
      }
    };
    this.__updateAdapterOfHeaderParameter = new EntityDeletionOrUpdateAdapter<HeaderParameter>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and as the WHERE match. An update therefore
        // rewrites the key and value of the row with that id and leaves the id as it was. When no
        // row has that id, nothing changes.
        return "UPDATE OR ABORT `HeaderParameter` SET `key` = ?,`value` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HeaderParameter value) {
        statement.bindString(1, value.key());
        statement.bindString(2, value.value());
        statement.bindLong(3, value.id());
        statement.bindLong(4, value.id());
      }
    };
  }

  @Override
  public Object insertHeaderParameter(final HeaderParameter parameter, final Continuation<? super Unit> continuation) {
    // With true, the callable runs on Room's transaction dispatcher, and the caller suspends until
    // it returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHeaderParameter.insert(parameter);
          // Only this call commits. If insert throws, endTransaction in finally rolls the write
          // back, and the exception reaches the coroutine.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateHeaderParameter(final HeaderParameter parameter, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The row count that handle returns is not used, so an id that matches no row still ends
          // the call normally.
          __updateAdapterOfHeaderParameter.handle(parameter);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteHeaderParameters(final long id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Compiled inside the callable, so each delete gets a fresh statement. The inner finally
        // closes it even if endTransaction throws.
        final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM HeaderParameter WHERE id = ?");
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
          // An id that no row has deletes nothing, and the transaction still commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          try {
            __db.endTransaction();
          } finally {
            _stmt.close();
          }
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<HeaderParameter>> observeAllHeaderParameters() {
    // The second argument is the number of placeholders: 0 here and 1 in observeHeaderParameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HeaderParameter ORDER BY id", 0);
    return observe(_statement);
  }

  @Override
  public Flow<List<HeaderParameter>> observeHeaderParameters(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HeaderParameter WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return observe(_statement);
  }

  /** The statement's rows, read again each time the HeaderParameter table changes. */
  private Flow<List<HeaderParameter>> observe(final RoomSQLiteQuery _statement) {
    // false runs the query outside a transaction. The table name array is what the invalidation
    // tracker watches, so writes to other tables do not rerun it.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"HeaderParameter"}, new Callable<List<HeaderParameter>>() {
      @Override
      public List<HeaderParameter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order in which SELECT * returns them does not
          // matter. A missing column throws.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<HeaderParameter> _result = new ArrayList<HeaderParameter>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Rows become records in cursor order: ordered by id for the full list, and only the
            // matching rows for a single id.
            _result.add(new HeaderParameter(_cursor.getString(_cursorIndexOfKey), _cursor.getString(_cursorIndexOfValue), _cursor.getLong(_cursorIndexOfId)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when this callable is collected, because the
        // flow may rerun the query any number of times before then.
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed, because key and value are strings and id is a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
