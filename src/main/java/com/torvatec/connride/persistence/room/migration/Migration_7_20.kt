/*
 * Upgrades a version-7 database to version 20 by rebuilding the trip table and deleting the bike
 * named trip_importer. migrateTripTable renames the old table aside, creates the new one, copies
 * only the columns both share and fills TRIP_TYPE with 0. A SQLException there is logged and
 * reported to analytics, not rethrown, so migrate deletes the bike either way.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.SQLException
import kotlin.io.use
import kotlin.sequences.map

@Suppress("ClassName")
class Migration_7_20(
    openHelperFactory: OpenHelperFactory
) : WelviTixMigration(openHelperFactory, 7, 20) {

    private fun migrateTripTable(database: SupportSQLiteDatabase) {
        database.beginTransaction()
        try {
            // Renaming first frees the name for the new table; SQLite names are case-insensitive,
            // so trip and TRIP are the same table.
            database.execSQL("ALTER TABLE trip RENAME TO \"_trip_old\";")

            database.execSQL("CREATE TABLE IF NOT EXISTS \"TRIP\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"BEGIN\" INTEGER,\"END\" INTEGER,\"DISTANCE\" INTEGER,\"FAVORITE\" INTEGER,\"DEFAULT_TITLE\" TEXT,\"CUSTOM_TITLE\" TEXT,\"AVG_SPEED\" INTEGER,\"DRIVING_TIME\" INTEGER,\"TOP_SPEED\" INTEGER,\"MAX_TEMP\" INTEGER,\"MIN_TEMP\" INTEGER,\"ICON\" BLOB,\"BIKE_ID\" INTEGER NOT NULL ,\"TRIP_TYPE\" INTEGER NOT NULL );")

            val oldTripTableColumnNames = database.query("PRAGMA table_info(\"_trip_old\")").use { cursor ->
                val nameColumnIdx = cursor.getColumnIndex("name")
                if (nameColumnIdx != -1) {
                    generateSequence { if (cursor.moveToNext()) cursor else null }.map { it.getString(nameColumnIdx) }.toList()
                } else {
                    emptyList<String>()
                }
            }
            // Queried as trip, this reads the columns of the TRIP table created above.
            val newTripTableColumnNames = database.query("PRAGMA table_info(\"trip\")").use { cursor ->
                val nameColumnIdx = cursor.getColumnIndex("name")
                if (nameColumnIdx != -1) {
                    generateSequence { if (cursor.moveToNext()) cursor else null }.map { it.getString(nameColumnIdx) }.toList()
                } else {
                    emptyList<String>()
                }
            }

            // Example: old columns _id, BEGIN, END and new columns _id, BEGIN, END, TRIP_TYPE give
            // "_id", "BEGIN", "END", and TRIP_TYPE gets the constant 0.
            val copyColumns = oldTripTableColumnNames.intersect(newTripTableColumnNames).joinToString(separator = "\", \"", prefix = "\"", postfix = "\"")
            database.execSQL("INSERT INTO trip ($copyColumns, \"TRIP_TYPE\") SELECT $copyColumns, 0 FROM \"_trip_old\"")
            database.execSQL("DROP TABLE \"_trip_old\"")
            database.setTransactionSuccessful()
        } catch (ex: SQLException) {
            Migration7To20Logger.logger.severe("Could not migrate table 'trip': $ex")
            reportAnalytics(ex.message ?: ex.toString())
        } finally {
            database.endTransaction()
        }
    }

    private fun removeTripImporterBike(database: SupportSQLiteDatabase) {
        // LIKE with no wildcard acts as a case-insensitive match on ASCII names; this runs outside
        // the trip transaction.
        database.execSQL("DELETE FROM bike WHERE name LIKE \"trip_importer\"")
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration7To20Logger.logger.fine("Migrating from $startVersion to $endVersion")
        val tsBefore = System.currentTimeMillis()

        migrateTripTable(database)
        removeTripImporterBike(database)

        val tsAfter = System.currentTimeMillis()
        Migration7To20Logger.logger.fine("Migration took ${tsAfter - tsBefore} ms")
    }
}
