/*
 * Moves the schema from version 113 to 114 by adding one column to Bike_Charging.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.utils.extensions.loggerDelegate
import java.util.logging.Logger

/** Adds the estimated end of a bike's running charge to its charging settings (Bike_Charging). */
class Migration_113_114(
    openHelperFactory: OpenHelperFactory
) : WelviTixMigration(openHelperFactory, 113, 114) {
    private val LOGGER: Logger by loggerDelegate()

    override fun migrate(database: SupportSQLiteDatabase) {
        LOGGER.fine("Migration from $startVersion to $endVersion")

        // The column is nullable, so existing rows get NULL, which BikeCharging reads as no known
        // end. The statement fails if the table is missing or the column already exists.
        database.execSQL("ALTER TABLE `Bike_Charging` ADD COLUMN `estimated_charging_end_time` INTEGER")

        LOGGER.fine("Migration from $startVersion to $endVersion ended")
    }
}
