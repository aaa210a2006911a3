/*
 * Creates, checks and tracks sixteen SQLite tables for bikes, reminders, charging, places, planned
 * routes and recorded tracks, as the Room implementation of WelviTixDatabase. createOpenHelper
 * wraps a RoomOpenHelper.Delegate whose callbacks create the schema on a new file and drop it on a
 * destructive migration. They also turn on foreign keys each time a connection opens and compare
 * every table against a fixed description before use. createInvalidationTracker and clearAllTables
 * work on the same sixteen tables by name. The DAO getters each hand out one lazily built
 * implementation, created under a lock on this instance.
 */
package com.torvatec.connride.persistence.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.torvatec.connride.persistence.room.dao.BatteryReminderDao;
import com.torvatec.connride.persistence.room.dao.BatteryReminderDaoImpl;
import com.torvatec.connride.persistence.room.dao.NextServiceDao;
import com.torvatec.connride.persistence.room.dao.NextServiceDaoImpl;
import com.torvatec.connride.persistence.room.dao.BikeChargingDao;
import com.torvatec.connride.persistence.room.dao.BikeChargingDaoImpl;
import com.torvatec.connride.persistence.room.dao.BikeChargingRelationDao;
import com.torvatec.connride.persistence.room.dao.BikeChargingRelationDaoImpl;
import com.torvatec.connride.persistence.room.dao.BikeDao;
import com.torvatec.connride.persistence.room.dao.BikeDaoImpl;
import com.torvatec.connride.persistence.room.dao.BikeImageDao;
import com.torvatec.connride.persistence.room.dao.BikeImageDaoImpl;
import com.torvatec.connride.persistence.room.dao.BikeTypeInfoDao;
import com.torvatec.connride.persistence.room.dao.BikeTypeInfoDaoImpl;
import com.torvatec.connride.persistence.room.dao.DeletableObjectDao;
import com.torvatec.connride.persistence.room.dao.DeletableObjectDaoImpl;
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDao;
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDaoImpl;
import com.torvatec.connride.persistence.room.dao.PlaceDao;
import com.torvatec.connride.persistence.room.dao.PlaceDaoImpl;
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao;
import com.torvatec.connride.persistence.room.dao.PlannedTrackDaoImpl;
import com.torvatec.connride.persistence.room.dao.PlannedTrackTrackpointDao;
import com.torvatec.connride.persistence.room.dao.PlannedTrackTrackpointDaoImpl;
import com.torvatec.connride.persistence.room.dao.PlannedTrackWaypointDao;
import com.torvatec.connride.persistence.room.dao.PlannedTrackWaypointDaoImpl;
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao;
import com.torvatec.connride.persistence.room.dao.RecordedTrackDaoImpl;
import com.torvatec.connride.persistence.room.dao.RecordedTrackImageDao;
import com.torvatec.connride.persistence.room.dao.RecordedTrackImageDaoImpl;
import com.torvatec.connride.persistence.room.dao.RecordedTrackPointDao;
import com.torvatec.connride.persistence.room.dao.RecordedTrackPointDaoImpl;
import com.torvatec.connride.persistence.room.dao.RecordedTrackSegmentDao;
import com.torvatec.connride.persistence.room.dao.TrackSegmentDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database holding bikes, planned routes, recorded tracks and places at schema version 115.
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables
 * each list the same fourteen tables. A table added to one of them has to be added to all of them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WelviTixDatabase_Impl extends WelviTixDatabase {
  // Cached DAO, null until batteryReminderDao() first runs. volatile makes the write done inside
  // the synchronized block visible to threads that read the field on the unlocked fast path, so
  // they never see a half-built reference. All seventeen DAO fields below follow the same rule:
  // each is set once under the lock on this and is never cleared anywhere in this class.
  private volatile BatteryReminderDao _batteryReminderDao;

  // Filled with a NextServiceDaoImpl by nextServiceDao(). getRequiredTypeConverters pairs the same
  // interface with the same implementation class.
  private volatile NextServiceDao _nextServiceDao;

  private volatile BikeChargingDao _bikeChargingDao;

  private volatile BikeChargingRelationDao _bikeChargingRelationDao;

  private volatile BikeTypeInfoDao _bikeTypeInfoDao;

  private volatile BikeImageDao _bikeImageDao;

  private volatile RecordedTrackPointDao _recordedTrackPointDao;

  private volatile BikeDao _bikeDao;

  private volatile RecordedTrackImageDao _recordedTrackImageDao;

  private volatile PlannedTrackDao _plannedTrackDao;

  private volatile PlannedTrackTrackpointDao _plannedTrackTrackpointDao;

  private volatile PlannedTrackWaypointDao _plannedTrackWaypointDao;

  private volatile PlaceDao _placeDao;

  // Declared as RecordedTrackSegmentDao but filled with a TrackSegmentDaoImpl by
  // recordedTrackSegmentDao(). The converter map in getRequiredTypeConverters uses the same
  // pairing, so a change of implementation class has to be made in both places.
  private volatile RecordedTrackSegmentDao _recordedTrackSegmentDao;

  private volatile PlaceCollectionDao _placeCollectionDao;

  private volatile RecordedTrackDao _recordedTrackDao;

  private volatile DeletableObjectDao _deletableObjectDao;

  // Builds the SQLite open helper that Room works through. The anonymous delegate holds every
  // schema callback: create, drop, open, migrate hooks and validation. It is wrapped in a
  // RoomOpenHelper together with two hash strings. That callback is put into a
  // SupportSQLiteOpenHelper.Configuration with the context and name from configuration and passed
  // to the configured factory. The delegate methods run later, from the returned helper, as the
  // database is created or opened.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 115 is the schema version. A database file stamped with a lower version has to be carried to
    // this number by a migration before it can be opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(115) {
      // Runs on a file that has no schema yet. It creates all sixteen data tables with their
      // indexes, then room_master_table. Each statement uses IF NOT EXISTS, so a table that
      // already exists is skipped instead of raising an error. Column types, nullability, defaults
      // and index names here must match onValidateSchema exactly. The validator compares the file
      // against its own fixed description, not against this SQL, so a change made only here fails
      // validation on the next open.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // At most one Bike_Info row per bike: the unique index on bike_id below rejects a second
        // row for the same bike. The CASCADE clause deletes the row when its Bike is deleted, once
        // onOpen has switched foreign keys on. Defaults fill omitted columns. An insert that gives
        // only bike_id and colors gets name 'Sample Bike', variant 'Unknown' and lon_acc_factor 1.
        // colors has no default and is NOT NULL, so it must always be supplied.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bike_Info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bike_id` INTEGER NOT NULL, `vehicle_type` INTEGER NOT NULL DEFAULT 0, `name` TEXT NOT NULL DEFAULT 'Sample Bike', `variant` TEXT NOT NULL DEFAULT 'Unknown', `category` TEXT NOT NULL DEFAULT 'Unknown', `image` TEXT NOT NULL DEFAULT 'Unknown', `type_key` TEXT NOT NULL DEFAULT '', `colors` TEXT NOT NULL, `lon_acc_factor` INTEGER NOT NULL DEFAULT 1, `has_sensor_box` INTEGER NOT NULL DEFAULT 1, `is_electric_vehicle` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`bike_id`) REFERENCES `Bike`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Bike_Info_bike_id` ON `Bike_Info` (`bike_id`)");
        // In Bike_Image, bike_id, bike_color, image, image_url and last_modified may all be NULL;
        // type may not. The unique index below spans bike_id, type and bike_color. SQLite treats
        // NULLs in a unique index as distinct from each other. Two rows with the same bike_id and
        // type but NULL bike_color are therefore both accepted, while two with the same non-NULL
        // color clash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bike_Image` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bike_id` INTEGER, `bike_color` TEXT, `image` BLOB, `image_url` TEXT, `last_modified` INTEGER, `type` INTEGER NOT NULL, FOREIGN KEY(`bike_id`) REFERENCES `Bike`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Bike_Image_bike_id_type_bike_color` ON `Bike_Image` (`bike_id`, `type`, `bike_color`)");
        // Keyed by bike_id alone, so each bike has at most one battery reminder row. No foreign
        // key is declared, so deleting a Bike does not touch this table. Any cleanup of the
        // matching reminder is left to the code that deletes bikes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Battery_Reminder` (`bike_id` INTEGER NOT NULL, `last_connected_time` INTEGER NOT NULL, `trigger_time` INTEGER NOT NULL, `reminder_state` INTEGER NOT NULL, `notification_id` INTEGER, PRIMARY KEY(`bike_id`))");
        // Same shape as Battery_Reminder: one row per bike_id, and no foreign key or cascade to
        // Bike. last_due_millis and nc_notification_id are the only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Service_Reminder` (`bike_id` INTEGER NOT NULL, `bike_last_connected_millis` INTEGER NOT NULL, `due_millis` INTEGER NOT NULL, `reminder_state` INTEGER NOT NULL, `last_due_millis` INTEGER, `nc_notification_id` INTEGER, PRIMARY KEY(`bike_id`))");
        // One row per bike_id, with no foreign key to Bike. estimated_charging_end_time is the
        // only nullable column, so a row can exist before an end time is known.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bike_Charging` (`bike_id` INTEGER NOT NULL, `notification_frequency` INTEGER NOT NULL, `estimated_charging_end_time` INTEGER, PRIMARY KEY(`bike_id`))");
        // Bike is the root of the cascade tree: Bike_Info, Bike_Image and Recorded_Track reference
        // its id with ON DELETE CASCADE. Of its 28 columns, besides id, only identifier,
        // last_connected_time, last_activated_time, vehicle_type, total_connected_distance,
        // total_connected_duration, is_synced and app_mode are NOT NULL. Only the last two carry a
        // default, 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bike` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` BLOB NOT NULL, `vin` TEXT, `vin_hash` BLOB, `short_vin_hash` BLOB, `abs_type` INTEGER, `last_connected_time` INTEGER NOT NULL, `last_activated_time` INTEGER NOT NULL, `name` TEXT, `vehicle_type` INTEGER NOT NULL, `type_key` TEXT, `last_connected_latitude` REAL, `last_connected_longitude` REAL, `next_service_due_date` INTEGER, `next_service_remaining_distance` INTEGER, `fuel_level` INTEGER, `remaining_range` INTEGER, `tire_pressure_front` REAL, `tire_pressure_rear` REAL, `total_connected_distance` INTEGER NOT NULL, `total_connected_duration` INTEGER NOT NULL, `total_mileage` INTEGER, `trip1` INTEGER, `color` TEXT, `unique_id` TEXT, `cloud_version` INTEGER, `is_synced` INTEGER NOT NULL DEFAULT 0, `app_mode` INTEGER NOT NULL DEFAULT 0)");
        // identifier is NOT NULL, so this unique index rejects any second bike with the same
        // identifier bytes.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Bike_identifier` ON `Bike` (`identifier`)");
        // vin is nullable. Under a unique index SQLite lets any number of rows hold NULL, so only
        // a duplicate non-NULL VIN is rejected.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Bike_vin` ON `Bike` (`vin`)");
        // Deletable_Object has no foreign key and no index apart from its key. unique_id is NOT
        // NULL but carries no unique constraint, so the same value may appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Deletable_Object` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unique_id` TEXT NOT NULL, `typename` INTEGER NOT NULL, `version` INTEGER NOT NULL)");
        // Keyed by the pair (place_id, collection_type), so one place may sit in several
        // collections but only once in each. It references Place, which is created further down.
        // SQLite accepts a foreign key to a table that does not exist yet and checks it only when
        // rows are written, so this order of CREATE statements works.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Place_Collection` (`place_id` INTEGER NOT NULL, `collection_type` INTEGER NOT NULL, `sort_index` INTEGER NOT NULL, PRIMARY KEY(`place_id`, `collection_type`), FOREIGN KEY(`place_id`) REFERENCES `Place`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique, so several rows may share the same sort_index value.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Place_Collection_sort_index` ON `Place_Collection` (`sort_index`)");
        // Place has no foreign keys. Every column except id and is_synced may be NULL, latitude
        // and longitude included.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Place` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `address` TEXT, `latitude` REAL, `longitude` REAL, `street` TEXT, `postal_code` TEXT, `city` TEXT, `country` TEXT, `unique_id` TEXT, `cloud_version` INTEGER, `is_synced` INTEGER NOT NULL DEFAULT 0)");
        // Latitude and longitude get two separate single-column indexes, not one composite index.
        // onValidateSchema expects exactly these two names.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Place_latitude` ON `Place` (`latitude`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Place_longitude` ON `Place` (`longitude`)");
        // Planned_Route is the parent of trackpoints and waypoints. It declares no foreign key of
        // its own and no index besides the primary key. filename and filesize are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Planned_Route` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `custom_title` TEXT, `source` INTEGER NOT NULL, `created` INTEGER NOT NULL, `length` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `options` INTEGER, `unique_id` TEXT, `cloud_version` INTEGER, `is_synced` INTEGER NOT NULL DEFAULT 0, `filename` TEXT, `filesize` INTEGER)");
        // Each trackpoint belongs to one route through track_id. Deleting the route removes its
        // trackpoints through the cascade while foreign keys are on, as onOpen sets them. Unlike
        // in Place, latitude and longitude are NOT NULL here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Planned_Route_Trackpoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, FOREIGN KEY(`track_id`) REFERENCES `Planned_Route`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child side of the foreign key. A route delete or a lookup by track_id can
        // then find the trackpoints without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Planned_Route_Trackpoint_track_id` ON `Planned_Route_Trackpoint` (`track_id`)");
        // Waypoints cascade from Planned_Route the same way trackpoints do. They add title and
        // address, both optional.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Planned_Route_Waypoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `title` TEXT, `address` TEXT, FOREIGN KEY(`track_id`) REFERENCES `Planned_Route`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Planned_Route_Waypoint_track_id` ON `Planned_Route_Waypoint` (`track_id`)");
        // bike_id is nullable, and SQLite does not check a foreign key whose child value is NULL.
        // A track can therefore exist without a bike, and Bike deletes then leave it alone. With a
        // bike set, deleting that Bike removes the track. Through the next cascades it also
        // removes the track's segments, their points and its images.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Recorded_Track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bike_id` INTEGER, `created` INTEGER NOT NULL, `finished` INTEGER, `length` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `default_title` TEXT, `custom_title` TEXT, `duration` INTEGER NOT NULL, `unique_id` TEXT, `cloud_version` INTEGER, `is_synced` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`bike_id`) REFERENCES `Bike`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_bike_id` ON `Recorded_Track` (`bike_id`)");
        // Images cascade from Recorded_Track. timestamp may be NULL while latitude and longitude
        // may not; both track_id and timestamp get an index below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Recorded_Track_Image` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `uri` TEXT, `timestamp` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `unique_id` TEXT, `cloud_version` INTEGER, `is_synced` INTEGER NOT NULL DEFAULT 0, `file_name` TEXT, `file_size` INTEGER, FOREIGN KEY(`track_id`) REFERENCES `Recorded_Track`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Image_track_id` ON `Recorded_Track_Image` (`track_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Image_timestamp` ON `Recorded_Track_Image` (`timestamp`)");
        // Recorded_Track_Point has 43 columns, all nullable except id, timestamp and segment_id.
        // It references Recorded_Track_Segment, created further down, which SQLite accepts when
        // the table is created. Points hang off segments, not off tracks, so a track's points are
        // reached only through its segments.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Recorded_Track_Point` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `segment_id` INTEGER NOT NULL, `map_matched_latitude` REAL, `map_matched_longitude` REAL, `map_matched_elevation` REAL, `map_matched_heading` REAL, `map_matched_horizontal_accuracy` INTEGER, `map_matched_vertical_accuracy` INTEGER, `map_matched_speed` REAL, `raw_latitude` REAL, `raw_longitude` REAL, `raw_elevation` REAL, `raw_heading` REAL, `raw_horizontal_accuracy` INTEGER, `raw_vertical_accuracy` INTEGER, `raw_speed` REAL, `raw_status` INTEGER, `actual_consumption_combustion` REAL, `average_consumption_combustion` REAL, `average_consumption_electric` REAL, `average_consumption_combustion_range_calculation` REAL, `energy_level` REAL, `range` INTEGER, `abs_braking` INTEGER, `asc_control` INTEGER, `engine_speed` INTEGER, `gear` INTEGER, `throttle` REAL, `total_mileage` INTEGER, `trip1` INTEGER, `trip2` INTEGER, `vehicle_speed` REAL, `acceleration_lateral` REAL, `acceleration_longitudinal` REAL, `acceleration_vertical` REAL, `banking_angle` REAL, `break_pressure_front` REAL, `break_pressure_rear` REAL, `engine_temperature` REAL, `outside_temperature` REAL, `tire_pressure_rear` REAL, `tire_pressure_front` REAL, FOREIGN KEY(`segment_id`) REFERENCES `Recorded_Track_Segment`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_segment_id` ON `Recorded_Track_Point` (`segment_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_timestamp` ON `Recorded_Track_Point` (`timestamp`)");
        // Six single-column indexes on measured values follow. Together with segment_id and
        // timestamp, every point insert maintains eight indexes, and onValidateSchema expects
        // exactly these eight names with the unique flag off.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_outside_temperature` ON `Recorded_Track_Point` (`outside_temperature`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_banking_angle` ON `Recorded_Track_Point` (`banking_angle`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_acceleration_longitudinal` ON `Recorded_Track_Point` (`acceleration_longitudinal`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_raw_elevation` ON `Recorded_Track_Point` (`raw_elevation`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_vehicle_speed` ON `Recorded_Track_Point` (`vehicle_speed`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Point_engine_speed` ON `Recorded_Track_Point` (`engine_speed`)");
        // Segments cascade from Recorded_Track and carry nullable start and end timestamps. Each
        // timestamp has its own index below, next to the one on track_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Recorded_Track_Segment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `start_timestamp` INTEGER, `end_timestamp` INTEGER, `unique_id` TEXT, `is_synced` INTEGER NOT NULL DEFAULT 0, `file_name` TEXT, `file_size` INTEGER, FOREIGN KEY(`track_id`) REFERENCES `Recorded_Track`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Segment_track_id` ON `Recorded_Track_Segment` (`track_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Segment_start_timestamp` ON `Recorded_Track_Segment` (`start_timestamp`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Recorded_Track_Segment_end_timestamp` ON `Recorded_Track_Segment` (`end_timestamp`)");
        // room_master_table holds the schema identity hash. It is not one of the sixteen data
        // tables, so dropAllTables, clearAllTables and the invalidation tracker all leave it out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps a single row and overwrites any hash stored
        // before. The string written here must equal the first hash passed to RoomOpenHelper after
        // the delegate, because RoomOpenHelper checks the stored hash against that argument on
        // open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8873dbbe71e890ab2f458c8c14fa8d5e')");
      }

      // Drops the sixteen data tables, each with IF EXISTS so a partly created schema drops
      // without error. Then it tells every registered callback that a destructive migration
      // happened. room_master_table is not dropped here. The callbacks run after the drops, so
      // anything they do sees the database with no data tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Bike_Info`");
        _db.execSQL("DROP TABLE IF EXISTS `Bike_Image`");
        _db.execSQL("DROP TABLE IF EXISTS `Battery_Reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `Service_Reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `Bike_Charging`");
        _db.execSQL("DROP TABLE IF EXISTS `Bike`");
        _db.execSQL("DROP TABLE IF EXISTS `Deletable_Object`");
        _db.execSQL("DROP TABLE IF EXISTS `Place_Collection`");
        _db.execSQL("DROP TABLE IF EXISTS `Place`");
        _db.execSQL("DROP TABLE IF EXISTS `Planned_Route`");
        _db.execSQL("DROP TABLE IF EXISTS `Planned_Route_Trackpoint`");
        _db.execSQL("DROP TABLE IF EXISTS `Planned_Route_Waypoint`");
        _db.execSQL("DROP TABLE IF EXISTS `Recorded_Track`");
        _db.execSQL("DROP TABLE IF EXISTS `Recorded_Track_Image`");
        _db.execSQL("DROP TABLE IF EXISTS `Recorded_Track_Point`");
        _db.execSQL("DROP TABLE IF EXISTS `Recorded_Track_Segment`");
        // mCallbacks is null when no callback was registered. The loop reads the size once and
        // walks the list by index, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Passes the creation event to each registered callback in registration order. The tables
      // themselves are made by createAllTables, not here.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, in this order: publish the connection as mDatabase, turn on foreign
      // key enforcement, prepare the invalidation tracker on this connection, then call the
      // registered callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Attaches the invalidation tracker to this connection, so that writes to the sixteen
        // tables listed in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations alter any table. DBUtil removes full-text search sync triggers
      // first.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs after a migration here. Whether the migrated file has the right shape is
      // decided by onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each of the sixteen tables in the file against a fixed expected description, in
      // the same order as createAllTables, and stops at the first mismatch. For each table it
      // fills a column map, a foreign key set and an index set, and builds a TableInfo from them.
      // It then reads the real table with TableInfo.read and checks the two for equality. Only
      // when all sixteen match does it report success.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // 12 is only the initial map capacity, chosen to equal the column count. It neither limits
        // nor checks anything.
        final HashMap<String, TableInfo.Column> _columnsBikeInfo = new HashMap<String, TableInfo.Column>(12);
        // Column arguments are name, SQLite type, NOT NULL flag, position in the primary key (0
        // when not part of it) and default value as SQL text. id is key position 1, the
        // single-column AUTOINCREMENT key of Bike_Info.
        _columnsBikeInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("bike_id", new TableInfo.Column("bike_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("vehicle_type", new TableInfo.Column("vehicle_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Defaults are compared as SQL text, quotes included. The CREATE statement says DEFAULT
        // 'Sample Bike', so the expected value is that text with its single quotes. A default
        // changed in one place but not in the other makes validation fail.
        _columnsBikeInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, "'Sample Bike'", TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("variant", new TableInfo.Column("variant", "TEXT", true, 0, "'Unknown'", TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("category", new TableInfo.Column("category", "TEXT", true, 0, "'Unknown'", TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("image", new TableInfo.Column("image", "TEXT", true, 0, "'Unknown'", TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("type_key", new TableInfo.Column("type_key", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // colors has no default in the CREATE statement, so null is expected here. Adding a
        // default would need the same change in createAllTables.
        _columnsBikeInfo.put("colors", new TableInfo.Column("colors", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("lon_acc_factor", new TableInfo.Column("lon_acc_factor", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("has_sensor_box", new TableInfo.Column("has_sensor_box", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeInfo.put("is_electric_vehicle", new TableInfo.Column("is_electric_vehicle", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBikeInfo = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. This one mirrors FOREIGN
        // KEY(bike_id) REFERENCES Bike(id) with CASCADE on delete and NO ACTION on update.
        _foreignKeysBikeInfo.add(new TableInfo.ForeignKey("Bike", "CASCADE", "NO ACTION",Arrays.asList("bike_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBikeInfo = new HashSet<TableInfo.Index>(1);
        // true marks the index unique, matching CREATE UNIQUE INDEX on bike_id.
        _indicesBikeInfo.add(new TableInfo.Index("index_Bike_Info_bike_id", true, Arrays.asList("bike_id")));
        final TableInfo _infoBikeInfo = new TableInfo("Bike_Info", _columnsBikeInfo, _foreignKeysBikeInfo, _indicesBikeInfo);
        // Reads the columns, foreign keys and indexes of Bike_Info as they exist in the opened
        // file.
        final TableInfo _existingBikeInfo = TableInfo.read(_db, "Bike_Info");
        // One difference in any column, foreign key or index makes the two unequal and ends
        // validation at this table.
        if (! _infoBikeInfo.equals(_existingBikeInfo)) {
          // The failure message names the table and, in brackets, the entity class. It then gives
          // the expected and the found descriptions, so the mismatching field shows up by
          // comparing the two dumps.
          return new RoomOpenHelper.ValidationResult(false, "Bike_Info(com.torvatec.connride.persistence.room.entity.BikeTypeInfo).\n"
                  + " Expected:\n" + _infoBikeInfo + "\n"
                  + " Found:\n" + _existingBikeInfo);
        }
        // Bike_Image: seven columns, one foreign key to Bike and one three-column unique index.
        final HashMap<String, TableInfo.Column> _columnsBikeImage = new HashMap<String, TableInfo.Column>(7);
        _columnsBikeImage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // false: bike_id is nullable here, unlike in Bike_Info, matching the CREATE statement,
        // which has no NOT NULL on it.
        _columnsBikeImage.put("bike_id", new TableInfo.Column("bike_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeImage.put("bike_color", new TableInfo.Column("bike_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeImage.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeImage.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeImage.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeImage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBikeImage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBikeImage.add(new TableInfo.ForeignKey("Bike", "CASCADE", "NO ACTION",Arrays.asList("bike_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBikeImage = new HashSet<TableInfo.Index>(1);
        // The column list is compared in order: bike_id, type, bike_color, as in the CREATE UNIQUE
        // INDEX statement. Listing the same columns in another order would not match.
        _indicesBikeImage.add(new TableInfo.Index("index_Bike_Image_bike_id_type_bike_color", true, Arrays.asList("bike_id","type","bike_color")));
        final TableInfo _infoBikeImage = new TableInfo("Bike_Image", _columnsBikeImage, _foreignKeysBikeImage, _indicesBikeImage);
        final TableInfo _existingBikeImage = TableInfo.read(_db, "Bike_Image");
        if (! _infoBikeImage.equals(_existingBikeImage)) {
          return new RoomOpenHelper.ValidationResult(false, "Bike_Image(com.torvatec.connride.persistence.room.entity.BikeImage).\n"
                  + " Expected:\n" + _infoBikeImage + "\n"
                  + " Found:\n" + _existingBikeImage);
        }
        // Battery_Reminder has no foreign keys and no indexes, so both sets stay empty. An index
        // added to this table would have to appear both in createAllTables and here.
        final HashMap<String, TableInfo.Column> _columnsBatteryReminder = new HashMap<String, TableInfo.Column>(5);
        // bike_id is primary key position 1 and the only key column; there is no AUTOINCREMENT on
        // this table.
        _columnsBatteryReminder.put("bike_id", new TableInfo.Column("bike_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatteryReminder.put("last_connected_time", new TableInfo.Column("last_connected_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatteryReminder.put("trigger_time", new TableInfo.Column("trigger_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatteryReminder.put("reminder_state", new TableInfo.Column("reminder_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatteryReminder.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBatteryReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBatteryReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBatteryReminder = new TableInfo("Battery_Reminder", _columnsBatteryReminder, _foreignKeysBatteryReminder, _indicesBatteryReminder);
        final TableInfo _existingBatteryReminder = TableInfo.read(_db, "Battery_Reminder");
        if (! _infoBatteryReminder.equals(_existingBatteryReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "Battery_Reminder(com.torvatec.connride.persistence.room.entity.BatteryReminder).\n"
                  + " Expected:\n" + _infoBatteryReminder + "\n"
                  + " Found:\n" + _existingBatteryReminder);
        }
        // Service_Reminder: six columns, four of them NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsServiceReminder = new HashMap<String, TableInfo.Column>(6);
        _columnsServiceReminder.put("bike_id", new TableInfo.Column("bike_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceReminder.put("bike_last_connected_millis", new TableInfo.Column("bike_last_connected_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceReminder.put("due_millis", new TableInfo.Column("due_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceReminder.put("reminder_state", new TableInfo.Column("reminder_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceReminder.put("last_due_millis", new TableInfo.Column("last_due_millis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceReminder.put("nc_notification_id", new TableInfo.Column("nc_notification_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty foreign key and index sets are built inline here. The result is the same as
        // the named empty sets used for Battery_Reminder.
        final TableInfo _infoServiceReminder = new TableInfo("Service_Reminder", _columnsServiceReminder, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingServiceReminder = TableInfo.read(_db, "Service_Reminder");
        if (! _infoServiceReminder.equals(_existingServiceReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "Service_Reminder(com.torvatec.connride.persistence.room.entity.ServiceReminder).\n"
                  + " Expected:\n" + _infoServiceReminder + "\n"
                  + " Found:\n" + _existingServiceReminder);
        }
        // Bike_Charging: three columns, bike_id as the only key column, with no foreign keys or
        // indexes.
        final HashMap<String, TableInfo.Column> _columnsBikeCharging = new HashMap<String, TableInfo.Column>(3);
        _columnsBikeCharging.put("bike_id", new TableInfo.Column("bike_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeCharging.put("notification_frequency", new TableInfo.Column("notification_frequency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeCharging.put("estimated_charging_end_time", new TableInfo.Column("estimated_charging_end_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBikeCharging = new TableInfo("Bike_Charging", _columnsBikeCharging, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBikeCharging = TableInfo.read(_db, "Bike_Charging");
        if (! _infoBikeCharging.equals(_existingBikeCharging)) {
          return new RoomOpenHelper.ValidationResult(false, "Bike_Charging(com.torvatec.connride.persistence.room.entity.BikeCharging).\n"
                  + " Expected:\n" + _infoBikeCharging + "\n"
                  + " Found:\n" + _existingBikeCharging);
        }
        // 28 entries, matching the 28 columns of the Bike CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsBike = new HashMap<String, TableInfo.Column>(28);
        _columnsBike.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("identifier", new TableInfo.Column("identifier", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("vin", new TableInfo.Column("vin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("vin_hash", new TableInfo.Column("vin_hash", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("short_vin_hash", new TableInfo.Column("short_vin_hash", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("abs_type", new TableInfo.Column("abs_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("last_connected_time", new TableInfo.Column("last_connected_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("last_activated_time", new TableInfo.Column("last_activated_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("vehicle_type", new TableInfo.Column("vehicle_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("type_key", new TableInfo.Column("type_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("last_connected_latitude", new TableInfo.Column("last_connected_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("last_connected_longitude", new TableInfo.Column("last_connected_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("next_service_due_date", new TableInfo.Column("next_service_due_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("next_service_remaining_distance", new TableInfo.Column("next_service_remaining_distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("fuel_level", new TableInfo.Column("fuel_level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("remaining_range", new TableInfo.Column("remaining_range", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("tire_pressure_front", new TableInfo.Column("tire_pressure_front", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("tire_pressure_rear", new TableInfo.Column("tire_pressure_rear", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("total_connected_distance", new TableInfo.Column("total_connected_distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("total_connected_duration", new TableInfo.Column("total_connected_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("total_mileage", new TableInfo.Column("total_mileage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("trip1", new TableInfo.Column("trip1", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("cloud_version", new TableInfo.Column("cloud_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_synced and app_mode are the only Bike columns with a default, the text 0.
        _columnsBike.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBike.put("app_mode", new TableInfo.Column("app_mode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBike = new HashSet<TableInfo.ForeignKey>(0);
        // Two unique indexes, one on identifier and one on vin. Validation needs both names, both
        // column lists and both unique flags to match.
        final HashSet<TableInfo.Index> _indicesBike = new HashSet<TableInfo.Index>(2);
        _indicesBike.add(new TableInfo.Index("index_Bike_identifier", true, Arrays.asList("identifier")));
        _indicesBike.add(new TableInfo.Index("index_Bike_vin", true, Arrays.asList("vin")));
        final TableInfo _infoBike = new TableInfo("Bike", _columnsBike, _foreignKeysBike, _indicesBike);
        final TableInfo _existingBike = TableInfo.read(_db, "Bike");
        if (! _infoBike.equals(_existingBike)) {
          return new RoomOpenHelper.ValidationResult(false, "Bike(com.torvatec.connride.persistence.room.entity.Bike).\n"
                  + " Expected:\n" + _infoBike + "\n"
                  + " Found:\n" + _existingBike);
        }
        // Deletable_Object: four NOT NULL columns, no foreign keys and no indexes.
        final HashMap<String, TableInfo.Column> _columnsDeletableObject = new HashMap<String, TableInfo.Column>(4);
        _columnsDeletableObject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletableObject.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletableObject.put("typename", new TableInfo.Column("typename", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeletableObject.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeletableObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeletableObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeletableObject = new TableInfo("Deletable_Object", _columnsDeletableObject, _foreignKeysDeletableObject, _indicesDeletableObject);
        final TableInfo _existingDeletableObject = TableInfo.read(_db, "Deletable_Object");
        if (! _infoDeletableObject.equals(_existingDeletableObject)) {
          return new RoomOpenHelper.ValidationResult(false, "Deletable_Object(com.torvatec.connride.persistence.room.entity.DeletableObject).\n"
                  + " Expected:\n" + _infoDeletableObject + "\n"
                  + " Found:\n" + _existingDeletableObject);
        }
        // Place_Collection is the only table here with a two-column primary key.
        final HashMap<String, TableInfo.Column> _columnsPlaceCollection = new HashMap<String, TableInfo.Column>(3);
        _columnsPlaceCollection.put("place_id", new TableInfo.Column("place_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // place_id and collection_type carry key positions 1 and 2, the order inside PRIMARY
        // KEY(place_id, collection_type). Swapping the positions would fail validation even though
        // the columns stay the same.
        _columnsPlaceCollection.put("collection_type", new TableInfo.Column("collection_type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaceCollection.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaceCollection = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPlaceCollection.add(new TableInfo.ForeignKey("Place", "CASCADE", "NO ACTION",Arrays.asList("place_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlaceCollection = new HashSet<TableInfo.Index>(1);
        // false: sort_index has a plain, non-unique index.
        _indicesPlaceCollection.add(new TableInfo.Index("index_Place_Collection_sort_index", false, Arrays.asList("sort_index")));
        final TableInfo _infoPlaceCollection = new TableInfo("Place_Collection", _columnsPlaceCollection, _foreignKeysPlaceCollection, _indicesPlaceCollection);
        final TableInfo _existingPlaceCollection = TableInfo.read(_db, "Place_Collection");
        if (! _infoPlaceCollection.equals(_existingPlaceCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "Place_Collection(com.torvatec.connride.persistence.room.entity.PlaceCollection).\n"
                  + " Expected:\n" + _infoPlaceCollection + "\n"
                  + " Found:\n" + _existingPlaceCollection);
        }
        // Place: twelve columns, no foreign keys, and two single-column indexes.
        final HashMap<String, TableInfo.Column> _columnsPlace = new HashMap<String, TableInfo.Column>(12);
        _columnsPlace.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("postal_code", new TableInfo.Column("postal_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("cloud_version", new TableInfo.Column("cloud_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlace = new HashSet<TableInfo.Index>(2);
        // latitude and longitude each get their own non-unique index.
        _indicesPlace.add(new TableInfo.Index("index_Place_latitude", false, Arrays.asList("latitude")));
        _indicesPlace.add(new TableInfo.Index("index_Place_longitude", false, Arrays.asList("longitude")));
        final TableInfo _infoPlace = new TableInfo("Place", _columnsPlace, _foreignKeysPlace, _indicesPlace);
        final TableInfo _existingPlace = TableInfo.read(_db, "Place");
        if (! _infoPlace.equals(_existingPlace)) {
          return new RoomOpenHelper.ValidationResult(false, "Place(com.torvatec.connride.persistence.room.entity.PlaceEntity).\n"
                  + " Expected:\n" + _infoPlace + "\n"
                  + " Found:\n" + _existingPlace);
        }
        // Planned_Route: no foreign keys and no indexes besides the primary key. filename and
        // filesize are nullable.
        final HashMap<String, TableInfo.Column> _columnsPlannedRoute = new HashMap<String, TableInfo.Column>(12);
        _columnsPlannedRoute.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("custom_title", new TableInfo.Column("custom_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("options", new TableInfo.Column("options", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("cloud_version", new TableInfo.Column("cloud_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRoute.put("filesize", new TableInfo.Column("filesize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlannedRoute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlannedRoute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlannedRoute = new TableInfo("Planned_Route", _columnsPlannedRoute, _foreignKeysPlannedRoute, _indicesPlannedRoute);
        final TableInfo _existingPlannedRoute = TableInfo.read(_db, "Planned_Route");
        if (! _infoPlannedRoute.equals(_existingPlannedRoute)) {
          return new RoomOpenHelper.ValidationResult(false, "Planned_Route(com.torvatec.connride.persistence.room.entity.PlannedTrack).\n"
                  + " Expected:\n" + _infoPlannedRoute + "\n"
                  + " Found:\n" + _existingPlannedRoute);
        }
        // Planned_Route_Trackpoint: four NOT NULL columns, with track_id as the foreign key to
        // Planned_Route.
        final HashMap<String, TableInfo.Column> _columnsPlannedRouteTrackpoint = new HashMap<String, TableInfo.Column>(4);
        _columnsPlannedRouteTrackpoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteTrackpoint.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteTrackpoint.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteTrackpoint.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlannedRouteTrackpoint = new HashSet<TableInfo.ForeignKey>(1);
        // Trackpoints and waypoints both point track_id at Planned_Route.id with ON DELETE
        // CASCADE.
        _foreignKeysPlannedRouteTrackpoint.add(new TableInfo.ForeignKey("Planned_Route", "CASCADE", "NO ACTION",Arrays.asList("track_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlannedRouteTrackpoint = new HashSet<TableInfo.Index>(1);
        _indicesPlannedRouteTrackpoint.add(new TableInfo.Index("index_Planned_Route_Trackpoint_track_id", false, Arrays.asList("track_id")));
        final TableInfo _infoPlannedRouteTrackpoint = new TableInfo("Planned_Route_Trackpoint", _columnsPlannedRouteTrackpoint, _foreignKeysPlannedRouteTrackpoint, _indicesPlannedRouteTrackpoint);
        final TableInfo _existingPlannedRouteTrackpoint = TableInfo.read(_db, "Planned_Route_Trackpoint");
        if (! _infoPlannedRouteTrackpoint.equals(_existingPlannedRouteTrackpoint)) {
          return new RoomOpenHelper.ValidationResult(false, "Planned_Route_Trackpoint(com.torvatec.connride.persistence.room.entity.PlannedTrackTrackpoint).\n"
                  + " Expected:\n" + _infoPlannedRouteTrackpoint + "\n"
                  + " Found:\n" + _existingPlannedRouteTrackpoint);
        }
        // Planned_Route_Waypoint: the trackpoint columns plus the nullable title and address.
        final HashMap<String, TableInfo.Column> _columnsPlannedRouteWaypoint = new HashMap<String, TableInfo.Column>(6);
        _columnsPlannedRouteWaypoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteWaypoint.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteWaypoint.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteWaypoint.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteWaypoint.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlannedRouteWaypoint.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlannedRouteWaypoint = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPlannedRouteWaypoint.add(new TableInfo.ForeignKey("Planned_Route", "CASCADE", "NO ACTION",Arrays.asList("track_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlannedRouteWaypoint = new HashSet<TableInfo.Index>(1);
        _indicesPlannedRouteWaypoint.add(new TableInfo.Index("index_Planned_Route_Waypoint_track_id", false, Arrays.asList("track_id")));
        final TableInfo _infoPlannedRouteWaypoint = new TableInfo("Planned_Route_Waypoint", _columnsPlannedRouteWaypoint, _foreignKeysPlannedRouteWaypoint, _indicesPlannedRouteWaypoint);
        final TableInfo _existingPlannedRouteWaypoint = TableInfo.read(_db, "Planned_Route_Waypoint");
        if (! _infoPlannedRouteWaypoint.equals(_existingPlannedRouteWaypoint)) {
          return new RoomOpenHelper.ValidationResult(false, "Planned_Route_Waypoint(com.torvatec.connride.persistence.room.entity.PlannedTrackWaypoint).\n"
                  + " Expected:\n" + _infoPlannedRouteWaypoint + "\n"
                  + " Found:\n" + _existingPlannedRouteWaypoint);
        }
        // Recorded_Track: twelve columns, one foreign key to Bike and one index on bike_id.
        final HashMap<String, TableInfo.Column> _columnsRecordedTrack = new HashMap<String, TableInfo.Column>(12);
        _columnsRecordedTrack.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // false: bike_id may be NULL, which lets a track exist without a bike.
        _columnsRecordedTrack.put("bike_id", new TableInfo.Column("bike_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("finished", new TableInfo.Column("finished", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("default_title", new TableInfo.Column("default_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("custom_title", new TableInfo.Column("custom_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("cloud_version", new TableInfo.Column("cloud_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrack.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedTrack = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRecordedTrack.add(new TableInfo.ForeignKey("Bike", "CASCADE", "NO ACTION",Arrays.asList("bike_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRecordedTrack = new HashSet<TableInfo.Index>(1);
        _indicesRecordedTrack.add(new TableInfo.Index("index_Recorded_Track_bike_id", false, Arrays.asList("bike_id")));
        final TableInfo _infoRecordedTrack = new TableInfo("Recorded_Track", _columnsRecordedTrack, _foreignKeysRecordedTrack, _indicesRecordedTrack);
        final TableInfo _existingRecordedTrack = TableInfo.read(_db, "Recorded_Track");
        if (! _infoRecordedTrack.equals(_existingRecordedTrack)) {
          return new RoomOpenHelper.ValidationResult(false, "Recorded_Track(com.torvatec.connride.persistence.room.entity.RecordedTrack).\n"
                  + " Expected:\n" + _infoRecordedTrack + "\n"
                  + " Found:\n" + _existingRecordedTrack);
        }
        // Eleven columns. latitude and longitude are NOT NULL, while timestamp is nullable.
        final HashMap<String, TableInfo.Column> _columnsRecordedTrackImage = new HashMap<String, TableInfo.Column>(11);
        _columnsRecordedTrackImage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("cloud_version", new TableInfo.Column("cloud_version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackImage.put("file_size", new TableInfo.Column("file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedTrackImage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRecordedTrackImage.add(new TableInfo.ForeignKey("Recorded_Track", "CASCADE", "NO ACTION",Arrays.asList("track_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRecordedTrackImage = new HashSet<TableInfo.Index>(2);
        _indicesRecordedTrackImage.add(new TableInfo.Index("index_Recorded_Track_Image_track_id", false, Arrays.asList("track_id")));
        _indicesRecordedTrackImage.add(new TableInfo.Index("index_Recorded_Track_Image_timestamp", false, Arrays.asList("timestamp")));
        final TableInfo _infoRecordedTrackImage = new TableInfo("Recorded_Track_Image", _columnsRecordedTrackImage, _foreignKeysRecordedTrackImage, _indicesRecordedTrackImage);
        final TableInfo _existingRecordedTrackImage = TableInfo.read(_db, "Recorded_Track_Image");
        if (! _infoRecordedTrackImage.equals(_existingRecordedTrackImage)) {
          return new RoomOpenHelper.ValidationResult(false, "Recorded_Track_Image(com.torvatec.connride.persistence.room.entity.RecordedTrackImage).\n"
                  + " Expected:\n" + _infoRecordedTrackImage + "\n"
                  + " Found:\n" + _existingRecordedTrackImage);
        }
        // 43 columns, matching the CREATE statement. Only id, timestamp and segment_id are NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsRecordedTrackPoint = new HashMap<String, TableInfo.Column>(43);
        _columnsRecordedTrackPoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("segment_id", new TableInfo.Column("segment_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("map_matched_latitude", new TableInfo.Column("map_matched_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("map_matched_longitude", new TableInfo.Column("map_matched_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("map_matched_elevation", new TableInfo.Column("map_matched_elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("map_matched_heading", new TableInfo.Column("map_matched_heading", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("map_matched_horizontal_accuracy", new TableInfo.Column("map_matched_horizontal_accuracy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("map_matched_vertical_accuracy", new TableInfo.Column("map_matched_vertical_accuracy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("map_matched_speed", new TableInfo.Column("map_matched_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_latitude", new TableInfo.Column("raw_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_longitude", new TableInfo.Column("raw_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_elevation", new TableInfo.Column("raw_elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_heading", new TableInfo.Column("raw_heading", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_horizontal_accuracy", new TableInfo.Column("raw_horizontal_accuracy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_vertical_accuracy", new TableInfo.Column("raw_vertical_accuracy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_speed", new TableInfo.Column("raw_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("raw_status", new TableInfo.Column("raw_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("actual_consumption_combustion", new TableInfo.Column("actual_consumption_combustion", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("average_consumption_combustion", new TableInfo.Column("average_consumption_combustion", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("average_consumption_electric", new TableInfo.Column("average_consumption_electric", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("average_consumption_combustion_range_calculation", new TableInfo.Column("average_consumption_combustion_range_calculation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("energy_level", new TableInfo.Column("energy_level", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("range", new TableInfo.Column("range", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("abs_braking", new TableInfo.Column("abs_braking", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("asc_control", new TableInfo.Column("asc_control", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("engine_speed", new TableInfo.Column("engine_speed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("gear", new TableInfo.Column("gear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("throttle", new TableInfo.Column("throttle", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("total_mileage", new TableInfo.Column("total_mileage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("trip1", new TableInfo.Column("trip1", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("trip2", new TableInfo.Column("trip2", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("vehicle_speed", new TableInfo.Column("vehicle_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("acceleration_lateral", new TableInfo.Column("acceleration_lateral", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("acceleration_longitudinal", new TableInfo.Column("acceleration_longitudinal", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("acceleration_vertical", new TableInfo.Column("acceleration_vertical", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("banking_angle", new TableInfo.Column("banking_angle", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("break_pressure_front", new TableInfo.Column("break_pressure_front", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("break_pressure_rear", new TableInfo.Column("break_pressure_rear", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("engine_temperature", new TableInfo.Column("engine_temperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("outside_temperature", new TableInfo.Column("outside_temperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("tire_pressure_rear", new TableInfo.Column("tire_pressure_rear", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackPoint.put("tire_pressure_front", new TableInfo.Column("tire_pressure_front", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedTrackPoint = new HashSet<TableInfo.ForeignKey>(1);
        // Points reference Recorded_Track_Segment, not Recorded_Track. Deleting a track reaches
        // its points through the segment cascade.
        _foreignKeysRecordedTrackPoint.add(new TableInfo.ForeignKey("Recorded_Track_Segment", "CASCADE", "NO ACTION",Arrays.asList("segment_id"), Arrays.asList("id")));
        // Eight indexes, all non-unique, with the same names and columns as the CREATE INDEX
        // statements for this table.
        final HashSet<TableInfo.Index> _indicesRecordedTrackPoint = new HashSet<TableInfo.Index>(8);
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_segment_id", false, Arrays.asList("segment_id")));
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_timestamp", false, Arrays.asList("timestamp")));
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_outside_temperature", false, Arrays.asList("outside_temperature")));
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_banking_angle", false, Arrays.asList("banking_angle")));
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_acceleration_longitudinal", false, Arrays.asList("acceleration_longitudinal")));
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_raw_elevation", false, Arrays.asList("raw_elevation")));
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_vehicle_speed", false, Arrays.asList("vehicle_speed")));
        _indicesRecordedTrackPoint.add(new TableInfo.Index("index_Recorded_Track_Point_engine_speed", false, Arrays.asList("engine_speed")));
        final TableInfo _infoRecordedTrackPoint = new TableInfo("Recorded_Track_Point", _columnsRecordedTrackPoint, _foreignKeysRecordedTrackPoint, _indicesRecordedTrackPoint);
        final TableInfo _existingRecordedTrackPoint = TableInfo.read(_db, "Recorded_Track_Point");
        if (! _infoRecordedTrackPoint.equals(_existingRecordedTrackPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "Recorded_Track_Point(com.torvatec.connride.persistence.room.entity.RecordedTrackPoint).\n"
                  + " Expected:\n" + _infoRecordedTrackPoint + "\n"
                  + " Found:\n" + _existingRecordedTrackPoint);
        }
        // The last table checked. It has a foreign key to Recorded_Track and three non-unique
        // indexes, on track_id, start_timestamp and end_timestamp.
        final HashMap<String, TableInfo.Column> _columnsRecordedTrackSegment = new HashMap<String, TableInfo.Column>(8);
        _columnsRecordedTrackSegment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackSegment.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackSegment.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackSegment.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackSegment.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackSegment.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackSegment.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrackSegment.put("file_size", new TableInfo.Column("file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedTrackSegment = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRecordedTrackSegment.add(new TableInfo.ForeignKey("Recorded_Track", "CASCADE", "NO ACTION",Arrays.asList("track_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRecordedTrackSegment = new HashSet<TableInfo.Index>(3);
        _indicesRecordedTrackSegment.add(new TableInfo.Index("index_Recorded_Track_Segment_track_id", false, Arrays.asList("track_id")));
        _indicesRecordedTrackSegment.add(new TableInfo.Index("index_Recorded_Track_Segment_start_timestamp", false, Arrays.asList("start_timestamp")));
        _indicesRecordedTrackSegment.add(new TableInfo.Index("index_Recorded_Track_Segment_end_timestamp", false, Arrays.asList("end_timestamp")));
        final TableInfo _infoRecordedTrackSegment = new TableInfo("Recorded_Track_Segment", _columnsRecordedTrackSegment, _foreignKeysRecordedTrackSegment, _indicesRecordedTrackSegment);
        final TableInfo _existingRecordedTrackSegment = TableInfo.read(_db, "Recorded_Track_Segment");
        if (! _infoRecordedTrackSegment.equals(_existingRecordedTrackSegment)) {
          return new RoomOpenHelper.ValidationResult(false, "Recorded_Track_Segment(com.torvatec.connride.persistence.room.entity.RecordedTrackSegment).\n"
                  + " Expected:\n" + _infoRecordedTrackSegment + "\n"
                  + " Found:\n" + _existingRecordedTrackSegment);
        }
        // Reached only when all sixteen tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8873dbbe71e890ab2f458c8c14fa8d5e", "75440bd61e3312d24b6ce52461c02aa0");
    // The configuration carries the context and the database name taken from configuration, plus
    // the RoomOpenHelper callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from configuration decides which SupportSQLiteOpenHelper implementation is used.
    // The callback passed in ties that helper to this schema.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that watches the sixteen data tables. Both maps are empty: no table is
  // mapped to a shadow table and no view to underlying tables. The table names passed in must
  // match those in createAllTables exactly for changes to be reported.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Bike_Info","Bike_Image","Battery_Reminder","Service_Reminder","Bike_Charging","Bike","Deletable_Object","Place_Collection","Place","Planned_Route","Planned_Route_Trackpoint","Planned_Route_Waypoint","Recorded_Track","Recorded_Track_Image","Recorded_Track_Point","Recorded_Track_Segment");
  }

  // Deletes every row of the sixteen data tables in one transaction, then checkpoints and compacts
  // the file. The table definitions and room_master_table are kept.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, the checkpoint and VACUUM all
    // run synchronously.
    super.assertNotMainThread();
    // Opens or reuses the writable connection. The first open runs onOpen above, which switches
    // foreign keys on.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are on for this connection, so deleting from a parent such as Bike also
      // removes matching rows in Bike_Info, Bike_Image and Recorded_Track, and from there
      // segments, points and track images. The later DELETE statements on those child tables then
      // find nothing left, which does no harm. All the deletes commit together or not at all.
      _db.execSQL("DELETE FROM `Bike_Info`");
      _db.execSQL("DELETE FROM `Bike_Image`");
      _db.execSQL("DELETE FROM `Battery_Reminder`");
      _db.execSQL("DELETE FROM `Service_Reminder`");
      _db.execSQL("DELETE FROM `Bike_Charging`");
      _db.execSQL("DELETE FROM `Bike`");
      _db.execSQL("DELETE FROM `Deletable_Object`");
      _db.execSQL("DELETE FROM `Place_Collection`");
      _db.execSQL("DELETE FROM `Place`");
      _db.execSQL("DELETE FROM `Planned_Route`");
      _db.execSQL("DELETE FROM `Planned_Route_Trackpoint`");
      _db.execSQL("DELETE FROM `Planned_Route_Waypoint`");
      _db.execSQL("DELETE FROM `Recorded_Track`");
      _db.execSQL("DELETE FROM `Recorded_Track_Image`");
      _db.execSQL("DELETE FROM `Recorded_Track_Point`");
      _db.execSQL("DELETE FROM `Recorded_Track_Segment`");
      // Marks the transaction for commit. If any DELETE throws first, this line is skipped and
      // endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, so this method never leaves its own transaction
      // open.
      super.endTransaction();
      // A full WAL checkpoint copies the write-ahead log into the main database file. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller was already inside an outer
      // transaction, endTransaction above ends only the nested part, inTransaction stays true and
      // VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the seventeen DAO interfaces to the converter classes its implementation reports.
  // Room can match this map against the converters given to the database builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BatteryReminderDao.class, BatteryReminderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NextServiceDao.class, NextServiceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BikeChargingDao.class, BikeChargingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BikeChargingRelationDao.class, BikeChargingRelationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BikeTypeInfoDao.class, BikeTypeInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BikeImageDao.class, BikeImageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BikeDao.class, BikeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordedTrackDao.class, RecordedTrackDaoImpl.getRequiredConverters());
    // RecordedTrackSegmentDao is paired with TrackSegmentDaoImpl, the same class
    // recordedTrackSegmentDao() creates.
    _typeConvertersMap.put(RecordedTrackSegmentDao.class, TrackSegmentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordedTrackPointDao.class, RecordedTrackPointDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordedTrackImageDao.class, RecordedTrackImageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlannedTrackDao.class, PlannedTrackDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlannedTrackTrackpointDao.class, PlannedTrackTrackpointDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlannedTrackWaypointDao.class, PlannedTrackWaypointDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaceDao.class, PlaceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaceCollectionDao.class, PlaceCollectionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DeletableObjectDao.class, DeletableObjectDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns the single BatteryReminderDaoImpl of this database, created on first use with
  // double-checked locking.
  @Override
  public BatteryReminderDao batteryReminderDao() {
    // Fast path without a lock. Once the volatile field is set it is never cleared, so a non-null
    // read can be returned as it is.
    if (_batteryReminderDao != null) {
      return _batteryReminderDao;
    } else {
      // All seventeen getters lock on this, so the first creation of different DAOs is serialised
      // too. The lock is taken only while a field is still null.
      synchronized(this) {
        // Checked again under the lock because two threads may both have read null above. Only the
        // first to enter creates the instance; the second finds it set and returns it.
        if(_batteryReminderDao == null) {
          // The DAO receives this database instance, so all DAOs created here share it.
          _batteryReminderDao = new BatteryReminderDaoImpl(this);
        }
        return _batteryReminderDao;
      }
    }
  }

  // Same double-checked pattern as batteryReminderDao, filling _nextServiceDao with a
  // NextServiceDaoImpl on first call.
  @Override
  public NextServiceDao nextServiceDao() {
    if (_nextServiceDao != null) {
      return _nextServiceDao;
    } else {
      synchronized(this) {
        if(_nextServiceDao == null) {
          _nextServiceDao = new NextServiceDaoImpl(this);
        }
        return _nextServiceDao;
      }
    }
  }

  @Override
  public BikeChargingDao bikeChargingDao() {
    if (_bikeChargingDao != null) {
      return _bikeChargingDao;
    } else {
      synchronized(this) {
        if(_bikeChargingDao == null) {
          _bikeChargingDao = new BikeChargingDaoImpl(this);
        }
        return _bikeChargingDao;
      }
    }
  }

  @Override
  public BikeChargingRelationDao bikeChargingRelationDao() {
    if (_bikeChargingRelationDao != null) {
      return _bikeChargingRelationDao;
    } else {
      synchronized(this) {
        if(_bikeChargingRelationDao == null) {
          _bikeChargingRelationDao = new BikeChargingRelationDaoImpl(this);
        }
        return _bikeChargingRelationDao;
      }
    }
  }

  @Override
  public BikeTypeInfoDao bikeTypeInfoDao() {
    if (_bikeTypeInfoDao != null) {
      return _bikeTypeInfoDao;
    } else {
      synchronized(this) {
        if(_bikeTypeInfoDao == null) {
          _bikeTypeInfoDao = new BikeTypeInfoDaoImpl(this);
        }
        return _bikeTypeInfoDao;
      }
    }
  }

  @Override
  public BikeImageDao bikeImageDao() {
    if (_bikeImageDao != null) {
      return _bikeImageDao;
    } else {
      synchronized(this) {
        if(_bikeImageDao == null) {
          _bikeImageDao = new BikeImageDaoImpl(this);
        }
        return _bikeImageDao;
      }
    }
  }

  // Same double-checked pattern, filling _recordedTrackPointDao with a RecordedTrackPointDaoImpl
  // on first call.
  @Override
  public RecordedTrackPointDao recordedTrackPointDao() {
    if (_recordedTrackPointDao != null) {
      return _recordedTrackPointDao;
    } else {
      synchronized(this) {
        if(_recordedTrackPointDao == null) {
          _recordedTrackPointDao = new RecordedTrackPointDaoImpl(this);
        }
        return _recordedTrackPointDao;
      }
    }
  }

  // Same double-checked pattern, filling _bikeDao with a BikeDaoImpl on first call.
  @Override
  public BikeDao bikeDao() {
    if (_bikeDao != null) {
      return _bikeDao;
    } else {
      synchronized(this) {
        if(_bikeDao == null) {
          _bikeDao = new BikeDaoImpl(this);
        }
        return _bikeDao;
      }
    }
  }

  @Override
  public RecordedTrackImageDao recordedTrackImageDao() {
    if (_recordedTrackImageDao != null) {
      return _recordedTrackImageDao;
    } else {
      synchronized(this) {
        if(_recordedTrackImageDao == null) {
          _recordedTrackImageDao = new RecordedTrackImageDaoImpl(this);
        }
        return _recordedTrackImageDao;
      }
    }
  }

  @Override
  public PlannedTrackDao plannedTrackDao() {
    if (_plannedTrackDao != null) {
      return _plannedTrackDao;
    } else {
      synchronized(this) {
        if(_plannedTrackDao == null) {
          _plannedTrackDao = new PlannedTrackDaoImpl(this);
        }
        return _plannedTrackDao;
      }
    }
  }

  @Override
  public PlannedTrackTrackpointDao plannedTrackTrackpointDao() {
    if (_plannedTrackTrackpointDao != null) {
      return _plannedTrackTrackpointDao;
    } else {
      synchronized(this) {
        if(_plannedTrackTrackpointDao == null) {
          _plannedTrackTrackpointDao = new PlannedTrackTrackpointDaoImpl(this);
        }
        return _plannedTrackTrackpointDao;
      }
    }
  }

  @Override
  public PlannedTrackWaypointDao plannedTrackWaypointDao() {
    if (_plannedTrackWaypointDao != null) {
      return _plannedTrackWaypointDao;
    } else {
      synchronized(this) {
        if(_plannedTrackWaypointDao == null) {
          _plannedTrackWaypointDao = new PlannedTrackWaypointDaoImpl(this);
        }
        return _plannedTrackWaypointDao;
      }
    }
  }

  @Override
  public PlaceDao placeDao() {
    if (_placeDao != null) {
      return _placeDao;
    } else {
      synchronized(this) {
        if(_placeDao == null) {
          _placeDao = new PlaceDaoImpl(this);
        }
        return _placeDao;
      }
    }
  }

  // Same double-checked pattern, but the instance created is a TrackSegmentDaoImpl, matching the
  // pairing used in getRequiredTypeConverters.
  @Override
  public RecordedTrackSegmentDao recordedTrackSegmentDao() {
    if (_recordedTrackSegmentDao != null) {
      return _recordedTrackSegmentDao;
    } else {
      synchronized(this) {
        if(_recordedTrackSegmentDao == null) {
          _recordedTrackSegmentDao = new TrackSegmentDaoImpl(this);
        }
        return _recordedTrackSegmentDao;
      }
    }
  }

  @Override
  public PlaceCollectionDao placeCollectionDao() {
    if (_placeCollectionDao != null) {
      return _placeCollectionDao;
    } else {
      synchronized(this) {
        if(_placeCollectionDao == null) {
          _placeCollectionDao = new PlaceCollectionDaoImpl(this);
        }
        return _placeCollectionDao;
      }
    }
  }

  // Same double-checked pattern, filling _recordedTrackDao with a RecordedTrackDaoImpl on first
  // call.
  @Override
  public RecordedTrackDao recordedTrackDao() {
    if (_recordedTrackDao != null) {
      return _recordedTrackDao;
    } else {
      synchronized(this) {
        if(_recordedTrackDao == null) {
          _recordedTrackDao = new RecordedTrackDaoImpl(this);
        }
        return _recordedTrackDao;
      }
    }
  }

  // Last of the seventeen getters, with the same double-checked pattern, filling
  // _deletableObjectDao with a DeletableObjectDaoImpl.
  @Override
  public DeletableObjectDao deletableObjectDao() {
    if (_deletableObjectDao != null) {
      return _deletableObjectDao;
    } else {
      synchronized(this) {
        if(_deletableObjectDao == null) {
          _deletableObjectDao = new DeletableObjectDaoImpl(this);
        }
        return _deletableObjectDao;
      }
    }
  }
}
