/*
 * Reads and writes Place rows through DaoQueries. Every read starts from SELECT, which adds a
 * computed is_favorite column that read turns into a boolean. Collection views join
 * Place_Collection through IN_COLLECTION, and collectionArgs or an inline array supplies the bound
 * values in placeholder order. Observed queries watch TABLES, so their LiveData reruns on changes
 * to either table. Writes touch only Place; collection memberships are removed by deleteCollection
 * and its two shorthands.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.converter.PlaceCollectionTypeConverter;
import com.torvatec.connride.persistence.room.entity.Place;
import com.torvatec.connride.persistence.room.entity.PlaceCollection;
import com.torvatec.connride.persistence.room.entity.PlaceEntity;

import java.util.Collections;
import java.util.List;

/**
 * Place rows. A place is a favorite while it stands in the FAVORITES collection; the places of a
 * collection come from its head (the highest sort_index) down, filtered by a keyword in the title
 * or address (an empty keyword keeps all).
 */
public final class PlaceDaoImpl extends PlaceDao {
  /**
   * Both tables are needed because is_favorite and the collection join read Place_Collection.
   * Adding a favorite must rerun observed place queries even when no Place row changed.
   */
  private static final String[] TABLES = {"Place", "Place_Collection"};

  /**
   * EXISTS yields 1 when the place has a FAVORITES row and 0 otherwise. The type value is built
   * into the SQL text, not bound.
   */
  private static final String SELECT = "SELECT Place.*, EXISTS (SELECT 1 FROM Place_Collection WHERE place_id = Place.id AND collection_type = "
      + PlaceCollection.CollectionType.FAVORITES.getValue() + ") AS is_favorite FROM Place";

  /**
   * The keyword fills three placeholders. ? = '' keeps every row when the keyword is empty;
   * otherwise the title or the address must contain it, using LIKE, which SQLite compares without
   * case for ASCII. A null keyword makes every test NULL, so no row passes.
   */
  private static final String IN_COLLECTION = SELECT + " JOIN Place_Collection ON Place_Collection.place_id = Place.id"
      + " WHERE collection_type = ? AND (? = '' OR title LIKE '%' || ? || '%' OR address LIKE '%' || ? || '%')"
      + " ORDER BY sort_index DESC";

  private final RoomDatabase __db;

  private final PlaceCollectionTypeConverter typeConverter = new PlaceCollectionTypeConverter();

  public PlaceDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * is_favorite is computed by SELECT, not stored, so insertPlace and updatePlace never write it.
   */
  private static Place read(Cursor c) {
    return new Place(DaoQueries.getLong(c, "id"), DaoQueries.getString(c, "title"), DaoQueries.getString(c, "address"),
        DaoQueries.getDouble(c, "latitude"), DaoQueries.getDouble(c, "longitude"), DaoQueries.getString(c, "street"),
        DaoQueries.getString(c, "postal_code"), DaoQueries.getString(c, "city"), DaoQueries.getString(c, "country"),
        DaoQueries.getInt(c, "is_favorite") != 0, DaoQueries.getString(c, "unique_id"),
        DaoQueries.getInt(c, "cloud_version"), DaoQueries.getInt(c, "is_synced") != 0);
  }

  private Object[] collectionArgs(PlaceCollection.CollectionType type, String keyword) {
    // The order matches IN_COLLECTION's placeholders: the type, then the keyword for the empty
    // test, the title and the address.
    return new Object[] {typeConverter.toValue(type), keyword, keyword, keyword};
  }

  @Override
  public LiveData<List<Place>> observeAll() {
    return DaoQueries.observe(__db, TABLES, PlaceDaoImpl::read, SELECT);
  }

  @Override
  public List<Place> getAllSorted() {
    return DaoQueries.list(__db, PlaceDaoImpl::read, SELECT + " ORDER BY title COLLATE NOCASE ASC");
  }

  @Override
  public LiveData<List<Place>> observeCollection(final PlaceCollection.CollectionType collectionType, final String keyword) {
    return DaoQueries.observe(__db, TABLES, PlaceDaoImpl::read, IN_COLLECTION, collectionArgs(collectionType, keyword));
  }

  @Override
  public void deleteHistory() {
    // Only HISTORY memberships are removed; the Place rows remain.
    deleteCollection(PlaceCollection.CollectionType.HISTORY);
  }

  @Override
  public void deleteFavorites() {
    deleteCollection(PlaceCollection.CollectionType.FAVORITES);
  }

  @Override
  public void deleteCollection(final PlaceCollection.CollectionType collectionType) {
    DaoQueries.execute(__db, "DELETE FROM Place_Collection WHERE collection_type = ?", typeConverter.toValue(collectionType));
  }

  @Override
  public List<Place> getAllPlaces() {
    return DaoQueries.list(__db, PlaceDaoImpl::read, SELECT);
  }

  @Override
  public List<Place> getPlacesInBounds(final double minLatitude, final double minLongitude, final double maxLatitude, final double maxLongitude) {
    // The arguments are reordered to fit the two BETWEEN pairs: latitude min and max, then
    // longitude min and max. The bounds are inclusive, and a min above its max matches nothing.
    return DaoQueries.list(__db, PlaceDaoImpl::read, SELECT + " WHERE latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ?",
        minLatitude, maxLatitude, minLongitude, maxLongitude);
  }

  @Override
  public List<Place> getPlacesByCollection(final PlaceCollection.CollectionType collectionType, final String keyword) {
    return DaoQueries.list(__db, PlaceDaoImpl::read, IN_COLLECTION, collectionArgs(collectionType, keyword));
  }

  @Override
  public List<Place> getPlacesByCollectionLimit(final PlaceCollection.CollectionType collectionType, final String keyword, final int limit) {
    // A fifth value binds the LIMIT placeholder, which comes after ORDER BY, so the limit keeps
    // the entries with the highest sort_index.
    final Object[] args = {typeConverter.toValue(collectionType), keyword, keyword, keyword, limit};
    return DaoQueries.list(__db, PlaceDaoImpl::read, IN_COLLECTION + " LIMIT ?", args);
  }

  @Override
  public LiveData<List<Place>> observeCollectionLimited(final PlaceCollection.CollectionType collectionType, final String keyword, final int limit) {
    final Object[] args = {typeConverter.toValue(collectionType), keyword, keyword, keyword, limit};
    // Same arguments as getPlacesByCollectionLimit, but the query reruns whenever Place or
    // Place_Collection changes.
    return DaoQueries.observe(__db, TABLES, PlaceDaoImpl::read, IN_COLLECTION + " LIMIT ?", args);
  }

  @Override
  public Place getPlace(final long id) {
    return DaoQueries.first(__db, PlaceDaoImpl::read, SELECT + " WHERE id = ?", id);
  }

  @Override
  public List<Place> getPlacesByName(final String name) {
    return DaoQueries.list(__db, PlaceDaoImpl::read, SELECT + " WHERE title = ?", name);
  }

  @Override
  public List<Place> getPlacesByKeyword(final String keyword) {
    // Its one caller, PlaceRepository.getPlacesByUniqueId, looks a place up by its cloud id (as deletePlacesByName's deletes).
    return DaoQueries.list(__db, PlaceDaoImpl::read, SELECT + " WHERE unique_id = ?", keyword);
  }

  @Override
  public List<Place> getPlacesByFavoriteFlag(final boolean flag) {
    // Wrapping SELECT in a subquery makes is_favorite an ordinary column that the outer WHERE can
    // filter on.
    return DaoQueries.list(__db, PlaceDaoImpl::read, "SELECT * FROM (" + SELECT + ") WHERE is_favorite = ?", flag);
  }

  @Override
  public long insertPlace(final PlaceEntity place) {
    // nullif turns an id of 0 into NULL so the database assigns one. INSERT OR ABORT fails on a
    // clashing id instead of replacing the row.
    return DaoQueries.execute(__db, "INSERT OR ABORT INTO `Place` (`id`,`title`,`address`,`latitude`,`longitude`,`street`,`postal_code`,`city`,`country`,`unique_id`,`cloud_version`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)",
        place.getId(), place.getTitle(), place.getAddress(), place.getLatitude(), place.getLongitude(), place.getStreet(),
        place.getPostalCode(), place.getCity(), place.getCountry(), place.getUniqueId(), place.getCloudVersion(), place.isSynced());
  }

  @Override
  public void deletePlace(final PlaceEntity place) {
    DaoQueries.execute(__db, "DELETE FROM `Place` WHERE `id` = ?", place.getId());
  }

  @Override
  public void updatePlace(final PlaceEntity place) {
    // Every stored column is rewritten from the entity, and the row is chosen by its id. An id
    // with no row changes nothing and raises no error.
    DaoQueries.execute(__db, "UPDATE OR ABORT `Place` SET `title` = ?,`address` = ?,`latitude` = ?,`longitude` = ?,`street` = ?,`postal_code` = ?,`city` = ?,`country` = ?,`unique_id` = ?,`cloud_version` = ?,`is_synced` = ? WHERE `id` = ?",
        place.getTitle(), place.getAddress(), place.getLatitude(), place.getLongitude(), place.getStreet(), place.getPostalCode(),
        place.getCity(), place.getCountry(), place.getUniqueId(), place.getCloudVersion(), place.isSynced(), place.getId());
  }

  @Override
  public void clearAll() {
    // Removes every Place row; Place_Collection is not touched by this statement.
    DaoQueries.execute(__db, "DELETE FROM Place");
  }

  @Override
  public void deletePlacesByName(final String name) {
    // Deletes every place whose unique_id equals the argument; if nothing matches, nothing
    // happens.
    DaoQueries.execute(__db, "DELETE FROM Place WHERE unique_id = ?", name);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
