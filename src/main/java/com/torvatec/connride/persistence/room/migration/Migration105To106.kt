/*
 * Extends Bike with type_key, vin and two hash columns, adding each only when it is absent. It
 * puts unique indexes on vin and both hashes, then fills type_key for every existing bike by
 * passing its vehicle_type to BikeDescription.instance.getTypeKey. Each row it writes also gets
 * is_synced set to 0.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.foundation.BikeDescription

/**
 * Migration code to migrate from Version 105 to Version 106.
 */
internal class Migration105To106(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 105, 106) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration105To106Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Bike: add new columns ( if not exist) - type_key, vin, vin_hash, short_vin_hash
        if (!columnExists(database, "Bike", "type_key")) {
            database.execSQL("ALTER TABLE Bike ADD COLUMN type_key TEXT")
        }

        if (!columnExists(database, "Bike", "vin")) {
            database.execSQL("ALTER TABLE Bike ADD COLUMN vin TEXT")
        }

        if (!columnExists(database, "Bike", "vin_hash")) {
            database.execSQL("ALTER TABLE Bike ADD COLUMN vin_hash BLOB")
        }

        if (!columnExists(database, "Bike", "short_vin_hash")) {
            database.execSQL("ALTER TABLE Bike ADD COLUMN short_vin_hash BLOB")
        }

        // Add indexes
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_Bike_vin ON Bike (vin)")
        // These unique indexes accept the freshly added columns because every existing row holds
        // NULL there, and SQLite treats NULLs as distinct.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_Bike_vin_hash ON Bike (vin_hash)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_Bike_short_vin_hash ON Bike (short_vin_hash)")

        // Update type key
        database.query("SELECT * FROM Bike").use { cursor ->
            val idColumn = cursor.getColumnIndex("id")
            // The vehicle_type column must exist in Bike. Otherwise getColumnIndex yields -1 and
            // the reads in the loop use an invalid index.
            val vehicleTypeColumn = cursor.getColumnIndex("vehicle_type")
            val bikeDescription = BikeDescription.instance

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val typeKey = bikeDescription.getTypeKey(cursor.getInt(vehicleTypeColumn))
                // Every bike row is rewritten, so each one ends with is_synced 0 even if its type
                // key was already set. The key and id are bound as arguments, not spliced into the
                // SQL.
                database.execSQL("UPDATE Bike SET type_key = ?, is_synced = 0 WHERE id = ?", arrayOf(typeKey, id))
            }
        }

        Migration105To106Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
