/*
 * Reads and writes rows of the Bike_Image table through a Room database. Writes bind entity fields
 * to statement parameters in column order, and reads map cursor columns back into BikeImage
 * objects. Both directions pass dates through DateConverter as a nullable Long and the image type
 * through BikeImageTypeConverter as an Integer, using the two converter instances held by the DAO.
 * Blocking methods check that they are not running inside a coroutine transaction, and writes run
 * inside begin/commit/end transactions. The observing methods bind their query once and re-run it
 * whenever Room reports a change to Bike_Image.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.persistence.room.converter.BikeImageTypeConverter;
import com.torvatec.connride.persistence.room.converter.DateConverter;
import com.torvatec.connride.persistence.room.entity.BikeImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the abstract BikeImageDao methods against the database passed to the constructor,
 * which must be the Room database that owns the Bike_Image table.
 */
public final class BikeImageDaoImpl extends BikeImageDao {
  /**
   * Used to compile statements, run queries and open transactions. The observable queries also use
   * it for change tracking.
   */
  private final RoomDatabase database;

  /**
   * Runs INSERT OR IGNORE, so a row that hits a uniqueness or key conflict is skipped instead of
   * raising an error.
   */
  private final EntityInsertionAdapter<BikeImage> insertionAdapter;

  /**
   * Rewrites every column of the row matched by the entity's id. insertImage and deleteImage are
   * the only callers that use a stored adapter.
   */
  private final EntityDeletionOrUpdateAdapter<BikeImage> updateAdapter;

  /**
   * One converter instance is shared by all binds and cursor reads in this DAO.
   */
  private final DateConverter dateConverter = new DateConverter();

  private final BikeImageTypeConverter typeConverter = new BikeImageTypeConverter();

  public BikeImageDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<BikeImage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh key when id is an
        // integer primary key. Any non-zero id is stored as given.
        return "INSERT OR IGNORE INTO `Bike_Image` (`id`,`bike_id`,`bike_color`,`image`,`image_url`,`last_modified`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BikeImage value) {
        // Parameter positions 1 to 7 follow the column list in the query, so reordering columns
        // means reordering these binds.
        stmt.bindLong(1, value.getId());
        // Nullable wrapper fields are bound as SQL NULL rather than unboxed, which would throw for
        // a null value.
        if (value.getBikeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBikeId());
        }
        if (value.getBikeColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBikeColor());
        }
        if (value.getBikeImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getBikeImage());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        final Long _tmp;
        // A null Date, or a null result from the converter, is stored as NULL in last_modified.
        _tmp = dateConverter.toTimestamp(value.getLastModified());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = typeConverter.typeToValue(value.getType());
        // The Integer from the converter is unboxed with no null check, so a null result throws
        // NullPointerException before any row is written.
        stmt.bindLong(7, _tmp_1);
      }
    };
    new EntityInsertionAdapter<BikeImage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Bike_Image` (`id`,`bike_id`,`bike_color`,`image`,`image_url`,`last_modified`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BikeImage value) {
        stmt.bindLong(1, value.getId());
        if (value.getBikeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBikeId());
        }
        if (value.getBikeColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBikeColor());
        }
        if (value.getBikeImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getBikeImage());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        final Long _tmp;
        _tmp = dateConverter.toTimestamp(value.getLastModified());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = typeConverter.typeToValue(value.getType());
        stmt.bindLong(7, _tmp_1);
      }
    };
    new EntityDeletionOrUpdateAdapter<BikeImage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Bike_Image` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BikeImage value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<BikeImage>(__db) {
      @Override
      public String createQuery() {
        // The id column is both set and matched. Because parameter 8 repeats the same id, the row
        // keeps its key. OR ABORT stops the statement on a constraint violation and leaves the row
        // unchanged.
        return "UPDATE OR ABORT `Bike_Image` SET `id` = ?,`bike_id` = ?,`bike_color` = ?,`image` = ?,`image_url` = ?,`last_modified` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BikeImage value) {
        stmt.bindLong(1, value.getId());
        if (value.getBikeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBikeId());
        }
        if (value.getBikeColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBikeColor());
        }
        if (value.getBikeImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getBikeImage());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        final Long _tmp;
        _tmp = dateConverter.toTimestamp(value.getLastModified());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = typeConverter.typeToValue(value.getType());
        stmt.bindLong(7, _tmp_1);
        // For example, an entity with id 5 binds 5 at positions 1 and 8, so row 5 is rewritten in
        // place. If no row has id 5, nothing changes.
        stmt.bindLong(8, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Bike_Image";
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Bike_Image WHERE bike_id = ?";
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE Bike_Image SET image = ? WHERE id = ?";
      }
    };
  }

  /**
   * Returns an empty list, meaning the DAO declares no converters that must be supplied from
   * outside. It creates its own instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Deletes the bike's images whose color is neither in the given list nor the given color.
  @Override
  public int deleteNotValidImages(final long bikeId, final List<String> bikeColorValues,
      final String bikeColor) {
    // A blocking call: Room throws here if this runs inside a suspending (coroutine) transaction.
    database.assertNotSuspendingTransaction();
    // The SQL is built at run time because the NOT IN list needs one placeholder per color. For
    // two colors the result is "DELETE FROM Bike_Image WHERE bike_id = ? AND (bike_color NOT IN
    // (?,?) AND bike_color != ? )" with four parameters.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Bike_Image WHERE bike_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND (bike_color NOT IN (");
    final int _inputSize = bikeColorValues.size();
    // With an empty list this writes "NOT IN ()". SQLite accepts that and treats it as true, so
    // only the != bikeColor test limits the delete.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND bike_color != ");
    _stringBuilder.append("?");
    _stringBuilder.append(" )");
    final String _sql = _stringBuilder.toString();
    SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, bikeId);
    _argIndex = 2;
    // Colors bind to positions 2 to size+1. A null entry binds NULL, which makes NOT IN yield NULL
    // for non-matching colors, so no rows are deleted.
    for (String _item : bikeColorValues) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The position is recomputed instead of reusing the loop counter. With three colors, bikeColor
    // binds at position 5.
    _argIndex = 2 + _inputSize;
    // A null bikeColor makes "bike_color != NULL" evaluate to NULL, so the statement deletes
    // nothing. Rows whose bike_color is NULL are never deleted by this query either.
    if (bikeColor == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bikeColor);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back. On success, the number of deleted rows is returned.
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<BikeImage> getImages(final long bikeId, final BikeImage.Type type) {
    final String _sql = "SELECT * FROM Bike_Image WHERE bike_id = ? AND type = ?";
    // acquire takes a pooled query object sized for two arguments. It must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    _argIndex = 2;
    final Integer _tmp;
    // The enum is stored as its converted integer, so the query compares against that number, not
    // a name.
    _tmp = typeConverter.typeToValue(type);
    _statement.bindLong(_argIndex, _tmp);
    database.assertNotSuspendingTransaction();
    // Passing false uses the cursor directly without copying it, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // SELECT * gives no fixed column order, so each index is looked up by name once before the
      // loop. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfBikeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_color");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The row count only sizes the list up front. An empty result returns an empty list, not
      // null.
      final List<BikeImage> _result = new ArrayList<BikeImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BikeImage _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        // isNull is checked first so that SQL NULL becomes a Java null instead of the 0 that
        // getLong would give.
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final String _tmpBikeColor;
        if (_cursor.isNull(_cursorIndexOfBikeColor)) {
          _tmpBikeColor = null;
        } else {
          _tmpBikeColor = _cursor.getString(_cursorIndexOfBikeColor);
        }
        final byte[] _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final Date _tmpLastModified;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
        }
        // A NULL last_modified reaches the converter as null, and its result becomes the entity's
        // date.
        _tmpLastModified = dateConverter.toDate(_tmp_1);
        final BikeImage.Type _tmpType;
        final int _tmp_2;
        // The type column is read with getInt and no null check, then mapped back to the enum by
        // the converter.
        _tmp_2 = _cursor.getInt(_cursorIndexOfType);
        _tmpType = typeConverter.typeFromValue(_tmp_2);
        // Constructor arguments follow the column order id, bike_id, bike_color, image, image_url,
        // last_modified, type.
        _item = new BikeImage(_tmpId,_tmpBikeId,_tmpBikeColor,_tmpImage,_tmpImageUrl,_tmpLastModified,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when column lookup or mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BikeImage getImage(final long bikeId, final BikeImage.Type type,
      final String bikeColor) {
    // LIMIT 1 returns at most one row. With several matches and no ORDER BY, which row comes back
    // is not defined. A null bikeColor compares as "= NULL", which matches nothing.
    final String _sql = "SELECT * FROM Bike_Image WHERE bike_id = ? AND type = ? AND bike_color = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    _argIndex = 2;
    final Integer _tmp;
    _tmp = typeConverter.typeToValue(type);
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    if (bikeColor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bikeColor);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
      final int _cursorIndexOfBikeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_color");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final BikeImage _result;
      // moveToFirst is false on an empty result, and the method then returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpBikeId;
        if (_cursor.isNull(_cursorIndexOfBikeId)) {
          _tmpBikeId = null;
        } else {
          _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
        }
        final String _tmpBikeColor;
        if (_cursor.isNull(_cursorIndexOfBikeColor)) {
          _tmpBikeColor = null;
        } else {
          _tmpBikeColor = _cursor.getString(_cursorIndexOfBikeColor);
        }
        final byte[] _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final Date _tmpLastModified;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
        }
        _tmpLastModified = dateConverter.toDate(_tmp_1);
        final BikeImage.Type _tmpType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfType);
        _tmpType = typeConverter.typeFromValue(_tmp_2);
        _result = new BikeImage(_tmpId,_tmpBikeId,_tmpBikeColor,_tmpImage,_tmpImageUrl,_tmpLastModified,_tmpType);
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
  public long insertImage(final BikeImage bikeImage) {
    // Same blocking-call check as the other synchronous methods, done before the transaction
    // opens.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the new row id. Because of INSERT OR IGNORE, a skipped row yields -1 instead of an
      // exception.
      long _result = insertionAdapter.insertAndReturnId(bikeImage);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flow<List<BikeImage>> observeImages(final long bikeId, final BikeImage.Type type) {
    final String _sql = "SELECT * FROM Bike_Image WHERE bike_id = ? AND type = ?";
    // The statement is bound once here and reused by each later re-query of the flow. It is not
    // released at the end of this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    _argIndex = 2;
    final Integer _tmp;
    _tmp = typeConverter.typeToValue(type);
    _statement.bindLong(_argIndex, _tmp);
    // Room re-runs call() whenever Bike_Image is invalidated, including writes to rows of other
    // bikes. The false argument runs each query outside a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Bike_Image"}, new Callable<List<BikeImage>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<BikeImage> call() {
        // Each run opens and closes its own cursor, while the shared statement stays alive.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfBikeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_color");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<BikeImage> _result = new ArrayList<BikeImage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BikeImage _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpBikeId;
            if (_cursor.isNull(_cursorIndexOfBikeId)) {
              _tmpBikeId = null;
            } else {
              _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            }
            final String _tmpBikeColor;
            if (_cursor.isNull(_cursorIndexOfBikeColor)) {
              _tmpBikeColor = null;
            } else {
              _tmpBikeColor = _cursor.getString(_cursorIndexOfBikeColor);
            }
            final byte[] _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Date _tmpLastModified;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
            }
            _tmpLastModified = dateConverter.toDate(_tmp_1);
            final BikeImage.Type _tmpType;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = typeConverter.typeFromValue(_tmp_2);
            _item = new BikeImage(_tmpId,_tmpBikeId,_tmpBikeColor,_tmpImage,_tmpImageUrl,_tmpLastModified,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public LiveData<BikeImage> observeImage(final long bikeId, final BikeImage.Type type,
      final String bikeColor) {
    final String _sql = "SELECT * FROM Bike_Image WHERE bike_id = ? AND type = ? AND bike_color = ? LIMIT 1";
    // As in observeImages, the statement outlives this method and is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bikeId);
    _argIndex = 2;
    final Integer _tmp;
    _tmp = typeConverter.typeToValue(type);
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    if (bikeColor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bikeColor);
    }
    // The LiveData re-queries on Bike_Image changes while it has active observers. It posts null
    // when no row matches, including when bikeColor is null.
    return database.getInvalidationTracker().createLiveData(new String[] {"Bike_Image"}, false, new Callable<BikeImage>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public BikeImage call() {
        // Builds one entity from the first row, the same way getImage does, but without the
        // blocking-call check.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_id");
          final int _cursorIndexOfBikeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_color");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final BikeImage _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpBikeId;
            if (_cursor.isNull(_cursorIndexOfBikeId)) {
              _tmpBikeId = null;
            } else {
              _tmpBikeId = _cursor.getLong(_cursorIndexOfBikeId);
            }
            final String _tmpBikeColor;
            if (_cursor.isNull(_cursorIndexOfBikeColor)) {
              _tmpBikeColor = null;
            } else {
              _tmpBikeColor = _cursor.getString(_cursorIndexOfBikeColor);
            }
            final byte[] _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Date _tmpLastModified;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
            }
            _tmpLastModified = dateConverter.toDate(_tmp_1);
            final BikeImage.Type _tmpType;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = typeConverter.typeFromValue(_tmp_2);
            _result = new BikeImage(_tmpId,_tmpBikeId,_tmpBikeColor,_tmpImage,_tmpImageUrl,_tmpLastModified,_tmpType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Writes the image over the stored row with the same id.
  @Override
  public void deleteImage(final BikeImage bikeImage) {
    // Blocking call, checked before the transaction opens.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle runs the UPDATE bound by updateAdapter and discards the affected-row count, so a
      // missing id passes silently. An exception skips setTransactionSuccessful and rolls back.
      updateAdapter.handle(bikeImage);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
