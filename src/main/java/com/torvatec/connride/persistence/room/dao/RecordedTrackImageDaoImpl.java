/*
 * Reads and writes Recorded_Track_Image rows through the DaoQueries helpers. Each method passes
 * the shared database, one SQL statement and its arguments, and for reads the read mapper that
 * turns a cursor row into a RecordedTrackImage. The one-shot reads return values directly. The
 * observe variants return LiveData built over the table arrays given to them. Writes bind the
 * entity's getters in the same order as the statement's columns.
 */
package com.torvatec.connride.persistence.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.torvatec.connride.persistence.room.entity.RecordedTrackImage;

import java.util.Collections;
import java.util.List;

/**
 * Recorded_Track_Image rows. An image's url is its uri column; the pending images are those not
 * yet synced.
 */
public final class RecordedTrackImageDaoImpl extends RecordedTrackImageDao {
  /**
   * The table list passed to observe for queries that read only the image table.
   */
  private static final String[] TABLES = {"Recorded_Track_Image"};

  /**
   * observeImagesByBike passes both the image and track tables to observe.
   */
  private static final String[] TABLES_WITH_TRACK = {"Recorded_Track_Image", "Recorded_Track"};

  /**
   * Matches images on their track_id column, oldest timestamp first. queryImagesByBike and
   * observeImagesByBike share it, so both give the same rows in the same order.
   */
  private static final String BY_BIKE = "SELECT * FROM Recorded_Track_Image WHERE track_id = ? ORDER BY timestamp ASC";

  /**
   * Every query and write of this DAO goes through this one database, which the constructor
   * receives.
   */
  private final RoomDatabase __db;

  public RecordedTrackImageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Reads each column by name, so the column order of SELECT * does not matter. A null latitude or
   * longitude becomes NaN. is_synced maps to a boolean by nonzero test, for example 1 gives true
   * and 0 gives false.
   */
  private static RecordedTrackImage read(Cursor c) {
    final Double latitude = DaoQueries.getDouble(c, "latitude");
    final Double longitude = DaoQueries.getDouble(c, "longitude");
    return new RecordedTrackImage(DaoQueries.getLong(c, "id"), DaoQueries.getLong(c, "track_id"),
        DaoQueries.getString(c, "uri"), DaoQueries.getDate(c, "timestamp"),
        latitude == null ? Double.NaN : latitude, longitude == null ? Double.NaN : longitude,
        DaoQueries.getString(c, "unique_id"), DaoQueries.getInt(c, "cloud_version"),
        DaoQueries.getInt(c, "is_synced") != 0, DaoQueries.getString(c, "file_name"),
        DaoQueries.getInt(c, "file_size"));
  }

  @Override
  public RecordedTrackImage queryImageById(final long imageId) {
    return DaoQueries.first(__db, RecordedTrackImageDaoImpl::read, "SELECT * FROM Recorded_Track_Image WHERE id = ? LIMIT 1", imageId);
  }

  /**
   * The url is bound twice, once for uri and once for unique_id. A row whose unique_id equals the
   * url is therefore found even when its uri differs. With LIMIT 1, only one of several matching
   * rows comes back.
   */
  @Override
  public RecordedTrackImage queryImageByUrl(final String url) {
    return DaoQueries.first(__db, RecordedTrackImageDaoImpl::read, "SELECT * FROM Recorded_Track_Image WHERE uri = ? OR unique_id = ? LIMIT 1", url, url);
  }

  @Override
  public List<RecordedTrackImage> queryImagesByBike(final long bikeId) {
    return DaoQueries.list(__db, RecordedTrackImageDaoImpl::read, BY_BIKE, bikeId);
  }

  /**
   * The arguments follow the column list one to one. nullif turns an id of 0 into NULL, so an
   * image built with id 0 is inserted without a fixed id. INSERT OR ABORT stops the statement on a
   * constraint conflict.
   */
  @Override
  public long insertImage(final RecordedTrackImage image) {
    return DaoQueries.execute(__db, "INSERT OR ABORT INTO `Recorded_Track_Image` (`id`,`track_id`,`uri`,`timestamp`,`latitude`,`longitude`,`unique_id`,`cloud_version`,`is_synced`,`file_name`,`file_size`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)",
        image.getId(), image.getTrackId(), image.getUriString(), DaoQueries.time(image.getTimestamp()),
        image.getLatitude(), image.getLongitude(), image.getUniqueId(), image.getCloudVersion(), image.isSynced(),
        image.getFilename(), image.getFilesize());
  }

  /**
   * Skips rows without a unique_id, so the list holds only non-null ids.
   */
  @Override
  public LiveData<List<String>> queryUniqueIdsLive() {
    return DaoQueries.observe(__db, TABLES, c -> c.getString(0), "SELECT unique_id FROM Recorded_Track_Image WHERE unique_id IS NOT NULL");
  }

  @Override
  public List<RecordedTrackImage> queryPendingImages() {
    return DaoQueries.list(__db, RecordedTrackImageDaoImpl::read, "SELECT * FROM Recorded_Track_Image WHERE is_synced = 0");
  }

  /**
   * Runs the same statement as queryAllImages, but as LiveData instead of a single read.
   */
  @Override
  public LiveData<List<RecordedTrackImage>> observeAllImages() {
    return DaoQueries.observe(__db, TABLES, RecordedTrackImageDaoImpl::read, "SELECT * FROM Recorded_Track_Image ORDER BY timestamp ASC");
  }

  @Override
  public List<RecordedTrackImage> queryAllImages() {
    return DaoQueries.list(__db, RecordedTrackImageDaoImpl::read, "SELECT * FROM Recorded_Track_Image ORDER BY timestamp ASC");
  }

  /**
   * The id is bound last because it fills the WHERE placeholder that ends the statement. If no row
   * has that id, nothing is changed.
   */
  @Override
  public void updateImage(final RecordedTrackImage image) {
    DaoQueries.execute(__db, "UPDATE OR ABORT `Recorded_Track_Image` SET `track_id` = ?,`uri` = ?,`timestamp` = ?,`latitude` = ?,`longitude` = ?,`unique_id` = ?,`cloud_version` = ?,`is_synced` = ?,`file_name` = ?,`file_size` = ? WHERE `id` = ?",
        image.getTrackId(), image.getUriString(), DaoQueries.time(image.getTimestamp()), image.getLatitude(),
        image.getLongitude(), image.getUniqueId(), image.getCloudVersion(), image.isSynced(), image.getFilename(),
        image.getFilesize(), image.getId());
  }

  /**
   * Only the image's id is used; its other fields play no part in which row is deleted.
   */
  @Override
  public void deleteImage(final RecordedTrackImage image) {
    DaoQueries.execute(__db, "DELETE FROM `Recorded_Track_Image` WHERE `id` = ?", image.getId());
  }

  @Override
  public void deleteAllImages() {
    DaoQueries.execute(__db, "DELETE FROM Recorded_Track_Image");
  }

  /**
   * Unlike queryImageByUrl, this has no LIMIT, so every row whose uri or unique_id equals the url
   * is removed.
   */
  @Override
  public void deleteImagesByUrl(final String url) {
    DaoQueries.execute(__db, "DELETE FROM Recorded_Track_Image WHERE uri = ? OR unique_id = ?", url, url);
  }

  @Override
  public LiveData<List<RecordedTrackImage>> observeImagesByBike(final long bikeId) {
    return DaoQueries.observe(__db, TABLES_WITH_TRACK, RecordedTrackImageDaoImpl::read, BY_BIKE, bikeId);
  }

  @Override
  public LiveData<List<RecordedTrackImage>> observePendingImages() {
    return DaoQueries.observe(__db, TABLES, RecordedTrackImageDaoImpl::read, "SELECT * FROM Recorded_Track_Image WHERE is_synced = 0");
  }

  /**
   * The boolean is bound against is_synced; read maps the stored number back the same way.
   */
  @Override
  public List<RecordedTrackImage> queryImagesByCloudState(final boolean synced) {
    return DaoQueries.list(__db, RecordedTrackImageDaoImpl::read, "SELECT * FROM Recorded_Track_Image WHERE is_synced = ?", synced);
  }

  /**
   * No type converters are needed, since timestamps pass through DaoQueries.time and booleans are
   * bound directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
