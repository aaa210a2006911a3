/*
 * Moves the schema from 4 to 7 by creating the BIKE_VDS_DATA table, adding a color column to bike,
 * and logging how long both steps took. Each step tolerates a database that already has its
 * change: the table uses IF NOT EXISTS, and the column is added only when columnExists reports it
 * absent. The two private helpers share nothing but the database handle, so their order in migrate
 * does not affect the result.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 4 to Version 7.
 */
internal class Migration4To7(

    openHelperFactory: OpenHelperFactory

) : WelviTixMigration(openHelperFactory, 4, 7) {

    /**
     * Each row has a required TIMESTAMP and an optional TRIP_ID, plus nullable position, energy,
     * riding and sensor readings. With no primary key or unique constraint, duplicate timestamps
     * are accepted.
     */
    private fun createBikeVdsDataTable(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS \"BIKE_VDS_DATA\" (" +
                    "\"TIMESTAMP\" INTEGER NOT NULL ," +
                    "\"TRIP_ID\" INTEGER," +
                    "\"POSITION_MAP_MATCHED_LATITUDE\" REAL," +
                    "\"POSITION_MAP_MATCHED_LONGITUDE\" REAL," +
                    "\"POSITION_MAP_MATCHED_ELEVATION\" REAL," +
                    "\"POSITION_MAP_MATCHED_HEADING\" REAL," +
                    "\"POSITION_MAP_MATCHED_HORIZONTAL_ACCURACY\" INTEGER," +
                    "\"POSITION_MAP_MATCHED_VERTICAL_ACCURACY\" INTEGER," +
                    "\"POSITION_MAP_MATCHED_SPEED\" REAL," +
                    "\"POSITION_RAW_LATITUDE\" REAL," +
                    "\"POSITION_RAW_LONGITUDE\" REAL," +
                    "\"POSITION_RAW_ELEVATION\" REAL," +
                    "\"POSITION_RAW_HEADING\" REAL," +
                    "\"POSITION_RAW_HORIZONTAL_ACCURACY\" INTEGER," +
                    "\"POSITION_RAW_VERTICAL_ACCURACY\" INTEGER," +
                    "\"POSITION_RAW_SPEED\" REAL," +
                    "\"POSITION_RAW_STATUS\" INTEGER," +
                    "\"ENERGY_ACTUAL_CONSUMPTION_COMBUSTION\" REAL," +
                    "\"ENERGY_AVERAGE_CONSUMPTION_COMBUSTION\" REAL," +
                    "\"ENERGY_AVERAGE_CONSUMPTION_ELECTRIC\" REAL," +
                    "\"ENERGY_AVERAGE_CONSUMPTION_FOR_RANGE_CALCULATION_COMBUSTION\" REAL," +
                    "\"ENERGY_ENERGY_LEVEL\" REAL," +
                    "\"ENERGY_RANGE\" INTEGER," +
                    "\"RIDING_ABS_BRAKING\" INTEGER," +
                    "\"RIDING_ASC_CONTROL\" INTEGER," +
                    "\"RIDING_ENGINE_SPEED\" INTEGER," +
                    "\"RIDING_GEAR\" INTEGER," +
                    "\"RIDING_THROTTLE_VALUE\" REAL," +
                    "\"RIDING_TOTAL_MILEAGE\" INTEGER," +
                    "\"RIDING_TRIP1\" INTEGER," +
                    "\"RIDING_TRIP2\" INTEGER," +
                    "\"RIDING_VEHICLE_SPEED\" REAL," +
                    "\"SENSORS_ACCELERATION_LATERAL\" REAL," +
                    "\"SENSORS_ACCELERATION_LONGITUDINAL\" REAL," +
                    "\"SENSORS_ACCELERATION_VERTICAL\" REAL," +
                    "\"SENSORS_BANKING_ANGLE\" REAL," +
                    "\"SENSORS_BREAK_PRESSURE_FRONT\" REAL," +
                    "\"SENSORS_BREAK_PRESSURE_REAR\" REAL," +
                    "\"SENSORS_ENGINE_TEMPERATURE\" REAL," +
                    "\"SENSORS_OUTSIDE_TEMPERATURE\" REAL," +
                    "\"SENSORS_TIRE_PRESSURE_FRONT\" REAL," +
                    "\"SENSORS_TIRE_PRESSURE_REAR\" REAL" +
                    ");"
        )
    }

    /**
     * Guarded so that a bike table that already holds color, from a rerun or another path, is left
     * as it is.
     */
    private fun addColorColumn(database: SupportSQLiteDatabase) {
        // The table is named in lowercase here; SQLite matches table names case-insensitively, so
        // this is the same table other migrations call Bike.
        if (!columnExists(database, "bike", "color")) {
            Migration4To7Logger.logger.info("Adding color column")
            database.execSQL("ALTER TABLE bike ADD COLUMN color TEXT")
        }
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration4To7Logger.logger.fine("Migrating from $startVersion to $endVersion")
        // Wall-clock milliseconds: a start of 1000 and an end of 1250 log "Migration took 250 ms".
        val startTime = System.currentTimeMillis()

        createBikeVdsDataTable(database)
        addColorColumn(database)

        val endTime = System.currentTimeMillis()
        Migration4To7Logger.logger.fine("Migration took ${endTime - startTime} ms")
    }
}
