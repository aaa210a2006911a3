/*
 * Adds a nullable abs_type column to Bike for version 110, skipping it when the column already
 * exists.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.utils.extensions.loggerDelegate
import java.util.logging.Logger

class Migration_109_110(
    openHelperFactory: OpenHelperFactory
) : WelviTixMigration(openHelperFactory, 109, 110) {
    private val LOGGER: Logger by loggerDelegate()


    override fun migrate(database: SupportSQLiteDatabase) {
        LOGGER.fine("Migration from $startVersion to $endVersion")

        if (!columnExists(database, "Bike", "abs_type")) {
            // DEFAULT null leaves every existing bike without a value.
            database.execSQL("ALTER TABLE Bike ADD COLUMN abs_type INTEGER DEFAULT null")
        }

        LOGGER.fine("Migration from $startVersion to $endVersion ended")
    }

}
