package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.utils.extensions.loggerDelegate
import java.util.logging.Logger

/** Adds a bike's app mode (the ordinal of k06's AppMode, UNRESTRICTED for the bikes stored before) to Bike. */
class Migration_114_115(
    openHelperFactory: OpenHelperFactory
) : WelviTixMigration(openHelperFactory, 114, 115) {
    private val LOGGER: Logger by loggerDelegate()

    override fun migrate(database: SupportSQLiteDatabase) {
        LOGGER.fine("Migration from $startVersion to $endVersion")

        database.execSQL("ALTER TABLE `Bike` ADD COLUMN `app_mode` INTEGER NOT NULL DEFAULT 0")

        LOGGER.fine("Migration from $startVersion to $endVersion ended")
    }
}
