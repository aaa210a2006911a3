/*
 * Adds the Bike_Info and Bike_Image tables, both linked to Bike through bike_id with cascading
 * deletes, plus a unique index on each. Every statement uses IF NOT EXISTS, so running the step
 * where the tables or indexes already exist changes nothing. Migration107To108Logger, declared
 * alongside, supplies the logger for the start and end messages.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.logging.Logger

internal object Migration107To108Logger {
    val logger: Logger = Logger.getLogger("Migration_107_108")
}

/**
 * Migration code to migrate from Version 107 to Version 108.
 */
internal class Migration107To108(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 107, 108) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration107To108Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Add Bike_Info and Bike_Image tables
        database.execSQL("CREATE TABLE IF NOT EXISTS `Bike_Info` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`bike_id` INTEGER NOT NULL, " +
                "`vehicle_type` INTEGER NOT NULL DEFAULT 0, " +
                "`name` TEXT NOT NULL DEFAULT 'Unknown', " +
                "`variant` TEXT NOT NULL DEFAULT 'Unknown', " +
                "`category` TEXT NOT NULL DEFAULT 'Unknown', " +
                "`image` TEXT NOT NULL DEFAULT 'Unknown', " +
                "`type_key` TEXT NOT NULL DEFAULT '', " +
                "`colors` TEXT NOT NULL, " +
                "`lon_acc_factor` INTEGER NOT NULL DEFAULT 1, " +
                "`has_sensor_box` INTEGER NOT NULL DEFAULT 1, " +
                "`is_electric_vehicle` INTEGER NOT NULL DEFAULT 0, " +
                "FOREIGN KEY(`bike_id`) REFERENCES `Bike`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")")

        // Unlike in Bike_Info, bike_id here is nullable, so an image row can exist without a bike.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Bike_Image` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`bike_id` INTEGER, " +
                "`bike_color` TEXT, " +
                "`image` BLOB, " +
                "`image_url` TEXT, " +
                "`last_modified` INTEGER, " +
                "`type` INTEGER NOT NULL, " +
                "FOREIGN KEY(`bike_id`) REFERENCES `Bike`(`id`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")")

        // Add indexes
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Bike_Info_bike_id` ON `Bike_Info` (`bike_id`)")
        // Bike_Info allows one row per bike. Bike_Image allows one row per bike, type and color
        // combination, though rows with a NULL bike_id or bike_color never collide, since SQLite
        // treats NULLs as distinct.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Bike_Image_bike_id_type_bike_color` ON `Bike_Image` (`bike_id`, `type`, `bike_color`)")

        Migration107To108Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
