/*
 * Converts a version-23 database to version 100. migrate renames the old Bike and Place tables to
 * GD_Bike and GD_Place and asks the open-helper callback's onCreate to build the new schema. It
 * then copies bikes, planned routes, recorded trips and places into the new tables, drops every
 * old table and logs row counts. Old rows get new ids when inserted, so in-memory maps from old id
 * to new id carry references such as bike, route and place from one table to the next. The step
 * order matters: recorded trips find their new bike by joining the new bike table to gd_bike, so
 * bikes must be copied first.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import android.content.ContentValues
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.persistence.room.entity.PlaceCollection.CollectionType
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.utils.extensions.database.getDoubleOrNull
import com.torvatec.connride.utils.extensions.database.getLongOrNull

/**
 * Passes 23 and 100 to WelviTixMigration as the start and end versions, which migrate logs as
 * startVersion and endVersion.
 */
class Migration23To100(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 23, 100) {

    @Suppress("SpellCheckingInspection")
    private fun dropOldTables(db: SupportSQLiteDatabase) {
        MigrationLogger.logger.fine("Drop old tables")
        db.execSQL("drop table GD_Bike")
        db.execSQL("drop table GD_Place")
        db.execSQL("drop table Bike_Vds_Data")
        db.execSQL("drop table Collection")
        db.execSQL("drop table Image")
        db.execSQL("drop table Place_Collection_Relation")
        db.execSQL("drop table PlannedRoute")
        db.execSQL("drop table PlannedTrackPoint")
        db.execSQL("drop table PlannedWaypoint")
        db.execSQL("drop table Segment")
        db.execSQL("drop table Track_Point")
        db.execSQL("drop table Trip")
    }

    /**
     * Returns 0 if the query yields no row. The table name is put into the SQL as text, so callers
     * pass only fixed names, as logRowCounts does.
     */
    private fun countRows(db: SupportSQLiteDatabase, tableName: String): Int {
        db.query("select count(*) from $tableName").use { cursor ->
            return if(cursor.moveToFirst()) {
                cursor.getInt(0)
            } else {
                0
            }
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun migrateBikes(db: SupportSQLiteDatabase) {
        MigrationLogger.logger.fine("Migrate bikes")
        // Copies every gd_bike row in one statement. Distance columns are scaled by 1000 and the
        // connected duration is divided by 1000, so a next_service_distance of 5 becomes 5000. A
        // null last_connect_date becomes 0 and fills both the connected and the activated time. A
        // null type becomes vehicle type 0.
        db.execSQL("""
        insert into bike (
          "identifier",
          "last_connected_time",
          "last_activated_time",
          "name",
          "vehicle_type",
          "last_connected_latitude",
          "last_connected_longitude",
          "next_service_due_date",
          "next_service_remaining_distance",
          "fuel_level",
          "remaining_range",
          "tire_pressure_front",
          "tire_pressure_rear",
          "total_connected_distance",
          "total_connected_duration",
          "total_mileage",
          "trip1",
          "color"
        )
        select 
          identifier, 
          coalesce(last_connect_date, 0), 
          coalesce(last_connect_date, 0), 
          name, 
          coalesce(type, 0), 
          last_connected_latitude, 
          last_connected_longitude, 
          next_service_due_date, 
          next_service_distance * 1000, 
          fuel_level, 
          range * 1000, 
          tire_pressure_front, 
          tire_pressure_rear, 
          coalesce(total_connected_distance, 0) * 1000, 
          coalesce(total_connected_duration, 0) / 1000, 
          total_mileage * 1000, 
          trip1 * 1000, 
          color
        from gd_bike
        """)
    }

    /**
     * Copies the images of one old trip to the new track. A row is skipped if its file_url,
     * timestamp, latitude or longitude is null. The timestamp only serves that check and is not
     * written.
     */
    private fun migrateTrackImages(db: SupportSQLiteDatabase, tripId: Long, trackId: Long) {
        db.query("select file_url, timestamp, latitude, longitude from image where trip_id = $tripId")
                .use { cursor ->
                    while(cursor.moveToNext()) {
                        val values = ContentValues()
                        val uri = cursor.getString(0)
                        val timestamp: Long? = cursor.getLongOrNull(1)
                        val latitude: Double? = cursor.getDoubleOrNull(2)
                        val longitude: Double? = cursor.getDoubleOrNull(3)

                        if(uri != null && timestamp != null && latitude != null && longitude != null) {
                            values.put("uri", uri)
                            values.put("track_id", trackId)
                            values.put("latitude", latitude)
                            values.put("longitude", longitude)

                            db.insert("Recorded_Track_Image", 3 /* CONFLICT_FAIL */, values)
                        }
                    }
                }
    }

    @Suppress("SpellCheckingInspection")
    private fun migratePlaceCollections(db: SupportSQLiteDatabase, placeIds: Map<Long, Long>, collectionType: PlaceCollection.CollectionType) {
        // Maps the enum to the numeric collection_type that the old relation table uses. The new
        // row stores collectionType.value instead.
        val collectionTypeId = when (collectionType) {
            CollectionType.FAVORITES -> 1
            CollectionType.HISTORY -> 2
            CollectionType.LAST_DESTINATIONS -> 3
        }

        db.query("select place_id, sort_index from place_collection_relation where collection_type = $collectionTypeId")
                .use { cursor ->
                    while(cursor.moveToNext()) {
                        val oldPlaceId = cursor.getLong(0)
                        val sortIndex = cursor.getInt(1)
                        // A link whose old place id was not copied into Place is dropped rather
                        // than inserted with a dangling id.
                        val newPlaceId = placeIds[oldPlaceId] ?: continue

                        val values = ContentValues()
                        values.put("place_id", newPlaceId)
                        values.put("sort_index", sortIndex)
                        values.put("collection_type", collectionType.value)
                        db.insert("Place_Collection", 3, values)
                    }
                }
    }

    @Suppress("SpellCheckingInspection")
    private fun migratePlaces(db: SupportSQLiteDatabase) {
        MigrationLogger.logger.fine("Migrate places")

        // Places and their three collections share one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls all of them back.
        try {
            db.beginTransaction()
            val placeIds = mutableMapOf<Long, Long>()
            db.query("select _id, title, latitude, longitude, address from gd_place").use { cursor ->
                while(cursor.moveToNext()) {
                    val oldId = cursor.getLong(0)
                    val title = cursor.getString(1)
                    val latitude = cursor.getDoubleOrNull(2)
                    val longitude = cursor.getDoubleOrNull(3)
                    val address = cursor.getString(4)

                    val values = ContentValues()
                    values.put("title", title)
                    values.put("latitude", latitude)
                    values.put("longitude", longitude)
                    values.put("address", address)
                    val newId = db.insert("Place", 3 /* CONFLICT_FAIL */, values)

                    // Old id to new rowid, for example gd_place 42 stored as Place 7 gives
                    // placeIds[42] = 7. migratePlaceCollections uses this to rewrite place_id.
                    placeIds[oldId] = newId
                }
            }

            migratePlaceCollections(db, placeIds, CollectionType.FAVORITES)
            migratePlaceCollections(db, placeIds, CollectionType.LAST_DESTINATIONS)
            migratePlaceCollections(db, placeIds, CollectionType.HISTORY)

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun migratePlannedTracks(db: SupportSQLiteDatabase) {
        MigrationLogger.logger.fine("Migrate planned tracks")

        try {
            db.beginTransaction()
            val trackIds = mutableMapOf<Long, Long>()
            // The coalesce calls turn missing length and duration into 0, so the two getLongOrNull
            // reads below never see null. route_calculation_settings may still be null.
            db.query("select _id, title, creation_date, coalesce(estimated_length_in_meters, 0), coalesce(estimated_duration_in_seconds, 0), route_calculation_settings, source from plannedroute")
                    .use { cursor ->
                        while(cursor.moveToNext()) {
                            val oldId = cursor.getLong(0)
                            val title = cursor.getString(1)
                            val created = cursor.getLong(2)
                            val length = cursor.getLongOrNull(3)
                            val duration = cursor.getLongOrNull(4)
                            val options = cursor.getLongOrNull(5)
                            val sourceId = cursor.getInt(6)
                            // Only old source 1 counts as planned. Any other value is treated as
                            // imported.
                            val source = when(sourceId) {
                                1 -> PlannedTrack.Source.PLANNED
                                else -> PlannedTrack.Source.IMPORTED
                            }

                            val values = ContentValues()
                            values.put("custom_title", title)
                            values.put("created", created)
                            values.put("source", source.value)
                            values.put("length", length)
                            values.put("duration", duration)
                            values.put("options", options)

                            val newId = db.insert("Planned_Route", 3 /* CONFLICT_FAIL */, values)

                            trackIds[oldId] = newId
                        }
                    }

            // Runs only after all routes are inserted, so every old id has a new one. For example,
            // old route 7 stored as Planned_Route 3 gets all plannedtrackpoint rows with
            // planned_route_id 7 inserted with track_id 3. Ordering by old _id keeps the points
            // and waypoints in their original sequence.
            for((oldId, newId) in trackIds) {
                db.execSQL("""
                    insert into Planned_Route_Trackpoint (track_id, latitude, longitude)
                    select $newId, latitude, longitude from plannedtrackpoint 
                        where planned_route_id = $oldId order by _id asc
                    """)
                db.execSQL("""
                    insert into Planned_Route_Waypoint (track_id, latitude, longitude, title, address) 
                    select $newId, latitude, longitude, title, address from plannedwaypoint 
                        where planned_route_id = $oldId order by _id asc
                    """)
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun migrateRecordedTracks(db: SupportSQLiteDatabase) {
        MigrationLogger.logger.fine("Migrate recorded tracks")

        // Links old gd_bike._id to new bike.id through the shared identifier. This requires
        // migrateBikes to have run.
        val bikeIds = mutableMapOf<Long, Long>()
        db.query("select g._id, b.id from bike b, gd_bike g where b.identifier = g.identifier").use { cursor ->
            while(cursor.moveToNext()) {
                val oldId = cursor.getLong(0)
                val newId = cursor.getLong(1)
                bikeIds[oldId] = newId
            }
        }

        // Only trips with trip_type 0 are copied. Missing distance and driving time become 0.
        db.query("""
            select _id, begin, end, favorite, default_title, custom_title, min_temp, max_temp, bike_id, coalesce(distance, 0), coalesce(driving_time, 0)
            from trip where trip_type = 0""").use { tripCursor ->
            while(tripCursor.moveToNext()) {
                val tripId = tripCursor.getLong(0)
                val begin = tripCursor.getLong(1)
                val end = tripCursor.getLongOrNull(2)
                val favorite = tripCursor.getInt(3)
                val defaultTitle = tripCursor.getString(4)
                val customTitle = tripCursor.getString(5)
                val minTemp = tripCursor.getLongOrNull(6)?.toInt()
                val maxTemp = tripCursor.getLongOrNull(7)?.toInt()
                val oldBikeId = tripCursor.getLong(8)
                val distance = tripCursor.getInt(9)
                val drivingTime = tripCursor.getInt(10)

                // A trip whose old bike has no match gets a null bike_id.
                val newBikeId = bikeIds[oldBikeId]

                val values = ContentValues()
                values.put("created", begin)
                values.put("finished", end)
                values.put("favorite", favorite)
                values.put("default_title", defaultTitle)
                values.put("custom_title", customTitle)
                values.put("bike_id", newBikeId)
                values.put("length", distance)
                // Integer division, so a driving time of 90500 becomes 90.
                values.put("duration", drivingTime / 1000)

                // The track row is inserted outside the per-trip transaction below. A failure in
                // that transaction rolls back only this trip's segments, points and images.
                val newId = db.insert("Recorded_Track", 3 /* CONFLICT_FAIL */, values)

                // This one check, made per trip, decides whether every segment of the trip takes
                // its points from bike_vds_data or from track_point.
                val hasVehicleData = db.query("select count(*) from bike_vds_data where trip_id = $tripId")
                        .use { cursor ->
                            cursor.moveToFirst() && cursor.getInt(0) > 0
                        }

                // Each trip gets its own transaction, so a large history is committed trip by trip
                // rather than in one transaction.
                try {
                    db.beginTransaction()
                    migrateSegments(db, tripId, newId, hasVehicleData, minTemp, maxTemp)
                    migrateTrackImages(db, tripId, newId)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun migrateSegments(db: SupportSQLiteDatabase, tripId: Long, trackId: Long, hasVehicleData: Boolean, minTemp: Int?, maxTemp: Int?) {
        // Each old segment becomes one Recorded_Track_Segment that holds only the track id. Its
        // new id then receives the segment's points.
        db.query("select _id from segment where trip_id = $tripId").use { cursor ->
            while(cursor.moveToNext()) {
                val segmentId = cursor.getLong(0)

                val values = ContentValues()
                values.put("track_id", trackId)

                val newSegmentId = db.insert("Recorded_Track_Segment", 3 /* CONFLICT_FAIL */, values)

                if(hasVehicleData) {
                    migrateVehicleData(db, tripId, segmentId, newSegmentId)
                } else {
                    migrateTrackPoints(db, segmentId, newSegmentId, minTemp, maxTemp)
                }
            }
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun migrateTrackPoints(db: SupportSQLiteDatabase, sourceSegmentId: Long, segmentId: Long, minTemp: Int?, maxTemp: Int?) {
        // Copies the old segment's points into the new segment. Speed is divided by 3.6, so an old
        // speed of 36 is stored as 10.
        db.execSQL("""
        insert into recorded_track_point (
          "segment_id",
          "timestamp",
          "map_matched_latitude",
          "map_matched_longitude",
          "map_matched_elevation",
          "map_matched_speed"
        )
        select
          $segmentId,
          timestamp, 
          latitude, 
          longitude, 
          elevation, 
          speed / 3.6
        from track_point where segment_group = $sourceSegmentId
        """)

        // Store the trip's min/max temperature on the segment's first/last point
        if(minTemp != null && maxTemp != null) {
            // The min query finds the earliest point and the max query the latest point, and they
            // run in that order. For a segment with a single point both match the same row, so
            // maxTemp overwrites minTemp. Nothing is written unless both temperatures are known.
            mapOf(
                    "min" to minTemp,
                    "max" to maxTemp
            ).forEach { (fn, temp) ->
                db.query("select $fn(timestamp) from Recorded_Track_Point where segment_id = $segmentId").use { cursor ->
                    if(cursor.moveToFirst()) {
                        val timestamp = cursor.getLong(0)

                        val values = ContentValues()
                        values.put("outside_temperature", temp)
                        db.update("Recorded_Track_Point", 3, values, "timestamp = ? and segment_id = ?",
                                arrayOf(timestamp, segmentId))
                    }
                }
            }
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun migrateVehicleData(db: SupportSQLiteDatabase, tripId: Long, sourceSegmentId: Long, segmentId: Long) {
        // Uses the old segment's track_point timestamps as the time window for the trip's vehicle
        // data.
        db.query("select min(timestamp), max(timestamp) from track_point where segment_group = $sourceSegmentId").use { cursor ->
            if (cursor.moveToFirst()) {
                val min = cursor.getLongOrNull(0)
                val max = cursor.getLongOrNull(1)

                // Skips segments with no points, and segments whose points all share one timestamp
                // (max equal to min).
                if (min == null || max == null || max <= min) {
                    return@use
                }

                // Copies every vehicle-data row of the trip whose timestamp lies in the inclusive
                // range min to max. For example, points from 1000 to 5000 take the vds rows
                // stamped 1000 through 5000. Columns are matched by position in the two lists.
                db.execSQL("""
                insert into recorded_track_point (
                  "segment_id",
                  "timestamp",
                  "map_matched_latitude",
                  "map_matched_longitude",
                  "map_matched_elevation",
                  "map_matched_heading",
                  "map_matched_horizontal_accuracy",
                  "map_matched_vertical_accuracy",
                  "map_matched_speed",
                  "raw_latitude",
                  "raw_longitude",
                  "raw_elevation",
                  "raw_heading",
                  "raw_horizontal_accuracy",
                  "raw_vertical_accuracy",
                  "raw_speed",
                  "raw_status",
                  "actual_consumption_combustion",
                  "average_consumption_combustion",
                  "average_consumption_electric",
                  "average_consumption_combustion_range_calculation",
                  "energy_level",
                  "range",
                  "abs_braking",
                  "asc_control",
                  "engine_speed",
                  "gear",
                  "throttle",
                  "total_mileage",
                  "trip1",
                  "trip2",
                  "vehicle_speed",
                  "acceleration_lateral",
                  "acceleration_longitudinal",
                  "acceleration_vertical",
                  "banking_angle",
                  "break_pressure_front",
                  "break_pressure_rear",
                  "engine_temperature",
                  "outside_temperature",
                  "tire_pressure_rear",
                  "tire_pressure_front"
                )
                select 
                  $segmentId,
                  timestamp,
                  position_map_matched_latitude,
                  position_map_matched_longitude,
                  position_map_matched_elevation,
                  position_map_matched_heading,
                  position_map_matched_horizontal_accuracy,
                  position_map_matched_vertical_accuracy,
                  position_map_matched_speed,
                  position_raw_latitude,
                  position_raw_longitude,
                  position_raw_elevation,
                  position_raw_heading,
                  position_raw_horizontal_accuracy,
                  position_raw_vertical_accuracy,
                  position_raw_speed,
                  position_raw_status,
                  energy_actual_consumption_combustion,
                  energy_average_consumption_combustion,
                  energy_average_consumption_electric,
                  energy_average_consumption_for_range_calculation_combustion,
                  energy_energy_level,
                  energy_range,
                  riding_abs_braking,
                  riding_asc_control,
                  riding_engine_speed,
                  riding_gear,
                  riding_throttle_value,
                  riding_total_mileage,
                  riding_trip1,
                  riding_trip2,
                  riding_vehicle_speed,
                  sensors_acceleration_lateral,
                  sensors_acceleration_longitudinal,
                  sensors_acceleration_vertical,
                  sensors_banking_angle,
                  sensors_break_pressure_front,
                  sensors_break_pressure_rear,
                  sensors_engine_temperature,
                  sensors_outside_temperature,
                  sensors_tire_pressure_front,
                  sensors_tire_pressure_rear
                from bike_vds_data where trip_id = $tripId and timestamp >= $min and timestamp <= $max 
                """)
            }
        }
    }

    private fun logRowCounts(db: SupportSQLiteDatabase) {
        // Runs after the copy and drop steps, so the counts show how many rows landed in each new
        // table.
        listOf("Bike", "Planned_Route", "Planned_Route_Waypoint", "Planned_Route_Trackpoint", "Recorded_Track",
                "Recorded_Track_Point", "Recorded_Track_Image").forEach { tableName ->
            val count = countRows(db, tableName)
            MigrationLogger.logger.fine(". $tableName: $count entries")
        }
    }

    /**
     * Moves the existing Bike and Place tables aside. The step between this and migrateBikes is
     * the callback's onCreate, so the bike and Place tables that are later filled are not the old
     * ones. The old rows stay readable under the GD_ names until dropOldTables.
     */
    private fun renameOldTables(db: SupportSQLiteDatabase) {
        MigrationLogger.logger.fine("Rename old tables")

        db.execSQL("alter table Bike rename to GD_Bike")
        db.execSQL("alter table Place rename to GD_Place")
    }

    /**
     * Runs the steps in a fixed order. The rename must come before onCreate, bikes must come
     * before recorded tracks, and the drop must come after all copies. The timing covers every
     * step except the final row-count logging.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        MigrationLogger.logger.fine("Migrating from $startVersion to $endVersion")

        val start = System.currentTimeMillis()

        renameOldTables(database)
        // Safe call: with no callback, onCreate is not run from here.
        openHelperFactory.callback?.onCreate(database)
        migrateBikes(database)
        migratePlannedTracks(database)
        migrateRecordedTracks(database)
        migratePlaces(database)
        dropOldTables(database)

        val end = System.currentTimeMillis()
        MigrationLogger.logger.fine("Migration took ${end - start} ms")

        logRowCounts(database)
    }

}
