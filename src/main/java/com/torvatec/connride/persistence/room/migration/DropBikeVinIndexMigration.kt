/*
 * Drops the two Bike hash indexes when moving from version 110 to 111. IF EXISTS lets the step
 * succeed on a database that lacks either index.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.utils.extensions.loggerDelegate
import java.util.logging.Logger

class DropBikeVinIndexMigration(openHelperFactory: OpenHelperFactory) :
    WelviTixMigration(openHelperFactory, 110, 111) {

    private val LOGGER: Logger by loggerDelegate()

    override fun migrate(database: SupportSQLiteDatabase) {
        LOGGER.fine("Migration from $startVersion to $endVersion")

        // Only the indexes are removed; the Bike table and its columns are left untouched.
        database.execSQL("DROP INDEX IF EXISTS index_Bike_vin_hash")
        database.execSQL("DROP INDEX IF EXISTS index_Bike_short_vin_hash")

        LOGGER.fine("Migration from $startVersion to $endVersion ended")
    }
}
