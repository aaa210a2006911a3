/*
 * Creates the Battery_Reminder table for the 106-to-107 step, keyed by bike_id, so each bike has
 * at most one reminder row. It declares no foreign key to Bike, so deleting a bike does not remove
 * its reminder by cascade.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 106 to Version 107.
 */
internal class Migration106To107(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 106, 107) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration106To107Logger2.logger.fine("Migration from $startVersion to $endVersion")

        // Add Battery_Reminder table
        database.execSQL("CREATE TABLE IF NOT EXISTS `Battery_Reminder` (" +
                "`bike_id` INTEGER NOT NULL, " +
                "`last_connected_time` INTEGER NOT NULL, " +
                "`trigger_time` INTEGER NOT NULL, " +
                "`reminder_state` INTEGER NOT NULL, " +
                "`notification_id` INTEGER, " +
                "PRIMARY KEY(`bike_id`)" +
                ")")

        Migration106To107Logger2.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
