/*
 * Moves the schema from version 112 to 113 by creating Bike_Charging, logging at FINE around the
 * step.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.utils.extensions.loggerDelegate
import java.util.logging.Logger

/** Adds the bikes' charging settings (Bike_Charging, one row per bike). */
class Migration_112_113(
    openHelperFactory: OpenHelperFactory
) : WelviTixMigration(openHelperFactory, 112, 113) {
    private val LOGGER: Logger by loggerDelegate()

    override fun migrate(database: SupportSQLiteDatabase) {
        LOGGER.fine("Migration from $startVersion to $endVersion")

        // notification_frequency is NOT NULL without a default, so every insert must give a
        // ChargingNotificationFrequency value, 0 to 2.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Bike_Charging` (" +
                "`bike_id` INTEGER NOT NULL, " +
                "`notification_frequency` INTEGER NOT NULL, " +
                "PRIMARY KEY(`bike_id`)" +
                ")")

        LOGGER.fine("Migration from $startVersion to $endVersion ended")
    }
}
