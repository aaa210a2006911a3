/*
 * Upgrades version 20 to 23 by emptying bike_vds_data and then turning every trip with trip_type 1
 * into a PlannedRoute with its PlannedTrackPoint rows. migrate times both steps. For each trip,
 * migrateImportedTracks inserts a route row, copies the trip's points under the new route id, and
 * then deletes the trip's points, segments and the trip itself.
 */
package com.torvatec.connride.persistence.room.migration

import android.content.ContentValues
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrateTripsToPlannedRoutesMigration(openHelperFactory: OpenHelperFactory) :
    WelviTixMigration(openHelperFactory, 20, 23) {

    /**
     * This deletes every row of bike_vds_data unconditionally, with no filter.
     */
    private fun clearVdsData(database: SupportSQLiteDatabase) {
        Migration20To23Logger.logger.fine("Clearing VDS data")
        database.execSQL("delete from bike_vds_data")
    }

    private fun migrateImportedTracks(database: SupportSQLiteDatabase) {
        Migration20To23Logger.logger.fine("Migrate imported tracks")

        // The three target tables are created first with IF NOT EXISTS, so the inserts below have
        // somewhere to write even when they already exist.
        database.execSQL("CREATE TABLE IF NOT EXISTS \"PlannedWaypoint\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PLANNED_ROUTE_ID\" INTEGER,\"LATITUDE\" REAL NOT NULL ,\"LONGITUDE\" REAL NOT NULL ,\"TITLE\" TEXT,\"ADDRESS\" TEXT);")
        database.execSQL("CREATE TABLE IF NOT EXISTS \"PlannedTrackPoint\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PLANNED_ROUTE_ID\" INTEGER,\"LATITUDE\" REAL NOT NULL ,\"LONGITUDE\" REAL NOT NULL ,\"ELEVATION\" INTEGER,\"TIMESTAMP\" INTEGER);")
        database.execSQL("CREATE TABLE IF NOT EXISTS \"PlannedRoute\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TITLE\" TEXT NOT NULL ,\"CREATION_DATE\" INTEGER NOT NULL ,\"ESTIMATED_LENGTH_IN_METERS\" INTEGER,\"ESTIMATED_DURATION_IN_SECONDS\" INTEGER,\"ROUTE_CALCULATION_SETTINGS\" INTEGER,\"SOURCE\" INTEGER NOT NULL );")

        // The cursor indexes 0 to 3 used below follow this select's column order.
        database.query("select _id, begin, default_title, custom_title from trip where trip_type = 1").use { trips ->
            while (trips.moveToNext()) {
                val id = trips.getLong(0)
                val begin = trips.getLong(1)
                val title = trips.getString(2)

                val customTitle = trips.getString(3)
                // The custom title wins unless it is null or blank; for example, a custom title of
                // "  " with default "Ride" stores "Ride".
                val formattedTitle = if (customTitle.isNullOrBlank()) title else customTitle

                val plannedRouteValues = ContentValues()
                plannedRouteValues.put("title", formattedTitle)
                plannedRouteValues.put("source", 0)
                plannedRouteValues.put("creation_date", begin)

                // database.insert runs while this string is being built, before execSQL, so the
                // PlannedRoute row already exists and its returned id is spliced into the select
                // as a literal route id. Ordering by points._id keeps the original point order in
                // the new AUTOINCREMENT ids.
                database.execSQL(
                    "insert into plannedtrackpoint (elevation, latitude, longitude, planned_route_id) " +
                            "select elevation, latitude, longitude, " + database.insert(
                        "plannedroute",
                        3,
                        plannedRouteValues
                    ) +
                            " from track_point points, segment segments " +
                            " where points.segment_group = segments._id and segments.trip_id = " + id +
                            " order by points._id asc"
                )

                // Points are deleted before segments because this subquery finds them through the
                // trip's segment rows.
                database.execSQL(
                    "delete from track_point where segment_group in " +
                            "(select _id from segment where trip_id = " + id + ")"
                )

                // The trip row is deleted last, after its segments are gone.
                database.execSQL("delete from segment where trip_id = $id")
                database.execSQL("delete from trip where _id = $id")
            }
        }
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration20To23Logger.logger.fine("Migrating from $startVersion to $endVersion")

        // Wall-clock time is measured here and logged in milliseconds.
        val start = System.currentTimeMillis()

        clearVdsData(database)
        migrateImportedTracks(database)

        val duration = System.currentTimeMillis() - start
        Migration20To23Logger.logger.fine("Migration took $duration ms")
    }
}
