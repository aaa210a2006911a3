/*
 * Reads and writes the Deletable_Object table through the shared DaoQueries helpers. Each row
 * becomes a DeletableObject in read, and the object type is stored as an int through the type
 * converter. Single-row statements run on their own, while deleteObjects puts many deletes in one
 * transaction. observeObjects returns LiveData that runs its select again when a table in TABLES
 * changes.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.converter.DeletableObjectTypeConverter;
import com.torvatec.connride.persistence.room.entity.DeletableObject;

import java.util.Collections;
import java.util.List;

/** Deletable_Object rows: what was deleted here and is still to be deleted in the cloud. */
public final class DeletableObjectDaoImpl extends DeletableObjectDao {
  /**
   * Tables whose changes make observeObjects query again.
   */
  private static final String[] TABLES = {"Deletable_Object"};

  private final RoomDatabase __db;

  private final DeletableObjectTypeConverter typeConverter = new DeletableObjectTypeConverter();

  public DeletableObjectDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  private DeletableObject read(Cursor c) {
    return new DeletableObject(DaoQueries.getLong(c, "id"), DaoQueries.getString(c, "unique_id"),
        typeConverter.fromValue(DaoQueries.getInt(c, "typename")), DaoQueries.getInt(c, "version"));
  }

  @Override
  public void insertObject(final DeletableObject obj) {
    // OR REPLACE overwrites a row that clashes on a key instead of failing. nullif turns an id of
    // 0 into NULL, so the database picks the key for a new object.
    DaoQueries.execute(__db, "INSERT OR REPLACE INTO `Deletable_Object` (`id`,`unique_id`,`typename`,`version`) VALUES (nullif(?, 0),?,?,?)",
        obj.getId(), obj.getUniqueId(), typeConverter.toValue(obj.getType()), obj.getVersion());
  }

  @Override
  public void deleteAllObjects() {
    DaoQueries.execute(__db, "DELETE FROM Deletable_Object");
  }

  @Override
  public List<DeletableObject> getAllObjects() {
    return DaoQueries.list(__db, this::read, "SELECT * FROM Deletable_Object");
  }

  @Override
  public void deleteObject(final DeletableObject obj) {
    DaoQueries.execute(__db, "DELETE FROM `Deletable_Object` WHERE `id` = ?", obj.getId());
  }

  @Override
  public void deleteObjects(final List<DeletableObject> objects) {
    // All deletes share one transaction. If any of them throws, endTransaction runs without
    // setTransactionSuccessful and none of them are kept. An empty list commits nothing.
    __db.beginTransaction();
    try {
      for (DeletableObject obj : objects) {
        deleteObject(obj);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DeletableObject>> observeObjects() {
    return DaoQueries.observe(__db, TABLES, this::read, "SELECT * FROM Deletable_Object");
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
