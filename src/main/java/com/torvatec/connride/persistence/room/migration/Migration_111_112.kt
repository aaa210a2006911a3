/*
 * Moves the schema from version 111 to 112 by creating the Service_Reminder table, logging at FINE
 * before and after.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.utils.extensions.loggerDelegate
import java.util.logging.Logger

/** Adds the bikes' next-service reminders (Service_Reminder, one row per bike). */
class Migration_111_112(
    openHelperFactory: OpenHelperFactory
) : WelviTixMigration(openHelperFactory, 111, 112) {
    /**
     * Each migration instance gets its own logger from loggerDelegate.
     */
    private val LOGGER: Logger by loggerDelegate()

    override fun migrate(database: SupportSQLiteDatabase) {
        LOGGER.fine("Migration from $startVersion to $endVersion")

        // IF NOT EXISTS keeps a rerun from failing on an existing table. reminder_state holds
        // ServiceReminder.State values 1 to 4. The two nullable columns match the entity's
        // nullable fields.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Service_Reminder` (" +
                "`bike_id` INTEGER NOT NULL, " +
                "`bike_last_connected_millis` INTEGER NOT NULL, " +
                "`due_millis` INTEGER NOT NULL, " +
                "`reminder_state` INTEGER NOT NULL, " +
                "`last_due_millis` INTEGER, " +
                "`nc_notification_id` INTEGER, " +
                "PRIMARY KEY(`bike_id`)" +
                ")")

        LOGGER.fine("Migration from $startVersion to $endVersion ended")
    }
}
