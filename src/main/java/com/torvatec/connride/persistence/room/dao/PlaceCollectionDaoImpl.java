/*
 * Keeps place memberships in typed collections in the Place_Collection table. Every statement
 * picks rows by place_id and collection_type, with the type mapped to its stored int by the
 * converter. Reads map rows through read, and writes go through DaoQueries.execute.
 * getNextListPosition gives the sort_index that puts a new entry at the head of its collection.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.converter.PlaceCollectionTypeConverter;
import com.torvatec.connride.persistence.room.entity.PlaceCollection;

import java.util.Collections;
import java.util.List;

/**
 * Place_Collection rows. A collection lists its places from the highest sort_index down, so the
 * head of the list is the row with the highest index.
 */
public final class PlaceCollectionDaoImpl extends PlaceCollectionDao {
  private final RoomDatabase __db;

  private final PlaceCollectionTypeConverter typeConverter = new PlaceCollectionTypeConverter();

  public PlaceCollectionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  private PlaceCollection read(Cursor c) {
    return new PlaceCollection(DaoQueries.getLong(c, "place_id"),
        typeConverter.fromValue(DaoQueries.getInt(c, "collection_type")), DaoQueries.getInt(c, "sort_index"));
  }

  @Override
  public PlaceCollection getCollectionByPlaceId(final long placeId, final PlaceCollection.CollectionType collectionType) {
    // Both the place and the type must match, so the same place can be found separately in each
    // collection it belongs to.
    return DaoQueries.first(__db, this::read, "SELECT * FROM Place_Collection WHERE place_id = ? AND collection_type = ?",
        placeId, typeConverter.toValue(collectionType));
  }

  @Override
  public List<PlaceCollection> getCollectionsByType(final PlaceCollection.CollectionType collectionType) {
    return DaoQueries.list(__db, this::read, "SELECT * FROM Place_Collection WHERE collection_type = ? ORDER BY sort_index DESC",
        typeConverter.toValue(collectionType));
  }

  @Override
  public List<PlaceCollection> getCollectionsByPlaceId(final long placeId) {
    return DaoQueries.list(__db, this::read, "SELECT * FROM Place_Collection WHERE place_id = ?", placeId);
  }

  @Override
  public List<PlaceCollection> getAllCollections() {
    return DaoQueries.list(__db, this::read, "SELECT * FROM Place_Collection");
  }

  @Override
  public long insertCollection(final PlaceCollection collection) {
    // OR IGNORE leaves an existing row for the same key untouched, so adding a place again does
    // not move it. updateCollection is the call that changes its index.
    return DaoQueries.execute(__db, "INSERT OR IGNORE INTO `Place_Collection` (`place_id`,`collection_type`,`sort_index`) VALUES (?,?,?)",
        collection.getPlaceId(), typeConverter.toValue(collection.getCollectionType()), collection.getSortIndex());
  }

  @Override
  public void updateCollection(final PlaceCollection collection) {
    // Only sort_index changes; place and type pick the row and keep their values.
    DaoQueries.execute(__db, "UPDATE OR ABORT `Place_Collection` SET `sort_index` = ? WHERE `place_id` = ? AND `collection_type` = ?",
        collection.getSortIndex(), collection.getPlaceId(), typeConverter.toValue(collection.getCollectionType()));
  }

  @Override
  public int getNextListPosition(final PlaceCollection.CollectionType collectionType) {
    // ifnull covers an empty collection: with no rows MAX is NULL, so the result is -1 + 1 = 0.
    // With indexes 0 to 4 the result is 5. An entry inserted with that index becomes the new head
    // of the DESC ordering.
    return DaoQueries.first(__db, c -> c.getInt(0), "SELECT ifnull(MAX(sort_index), -1) + 1 FROM Place_Collection WHERE collection_type = ?",
        typeConverter.toValue(collectionType));
  }

  @Override
  public void deleteCollection(final PlaceCollection collection) {
    DaoQueries.execute(__db, "DELETE FROM `Place_Collection` WHERE `place_id` = ? AND `collection_type` = ?",
        collection.getPlaceId(), typeConverter.toValue(collection.getCollectionType()));
  }

  @Override
  public void deleteByType(final PlaceCollection.CollectionType collectionType) {
    // Removes every membership of the type; the places themselves stay in the Place table.
    DaoQueries.execute(__db, "DELETE FROM Place_Collection WHERE collection_type = ?", typeConverter.toValue(collectionType));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
