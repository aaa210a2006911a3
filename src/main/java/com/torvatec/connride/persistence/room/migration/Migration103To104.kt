/*
 * Creates the Deletable_Object table for the 103-to-104 step, with start and end log messages.
 * Because of IF NOT EXISTS, running it where the table already exists is a no-op rather than an
 * error; the same statement appears in the 101-to-104 step.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 103 to Version 104.
 */
internal class Migration103To104(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 103, 104) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration103To104Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Add Deletable_Object table
        database.execSQL("CREATE TABLE IF NOT EXISTS `Deletable_Object` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`unique_id` TEXT NOT NULL, `typename` INTEGER NOT NULL, `version` INTEGER NOT NULL)")

        Migration103To104Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
