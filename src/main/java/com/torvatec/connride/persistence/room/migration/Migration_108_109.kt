/*
 * Rebuilds Bike_Info with its version-109 definition by copy and swap. It creates Bike_Info_temp,
 * copies every row column by column, drops the old table, renames the copy and recreates the
 * unique index on bike_id. All of it runs in one transaction, so a failure before
 * setTransactionSuccessful leaves the old table in place.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration_108_109(
    openHelperFactory: OpenHelperFactory
) : WelviTixMigration(openHelperFactory, 108, 109) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration108To109Logger.logger.fine("Migration from $startVersion to $endVersion")

        database.execSQL("PRAGMA foreign_keys=OFF")
        database.beginTransaction()
        try {

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `Bike_Info_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bike_id` INTEGER NOT NULL, `vehicle_type` INTEGER NOT NULL DEFAULT 0, `name` TEXT NOT NULL DEFAULT 'Example Motorbike', `variant` TEXT NOT NULL DEFAULT 'Unknown', `category` TEXT NOT NULL DEFAULT 'Unknown', `image` TEXT NOT NULL DEFAULT 'Unknown', `type_key` TEXT NOT NULL DEFAULT '', `colors` TEXT NOT NULL, `lon_acc_factor` INTEGER NOT NULL DEFAULT 1, `has_sensor_box` INTEGER NOT NULL DEFAULT 1, `is_electric_vehicle` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`bike_id`) REFERENCES `Bike`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        database.execSQL(
            "INSERT INTO Bike_Info_temp(id, bike_id, vehicle_type, name, " +
                "variant, category, image, type_key, colors, lon_acc_factor, has_sensor_box, " +
                "is_electric_vehicle) SELECT id, bike_id, vehicle_type, name, " +
                "variant, category, image, type_key, colors, lon_acc_factor, has_sensor_box, " +
                "is_electric_vehicle FROM Bike_Info"
        )

        database.execSQL("DROP TABLE Bike_Info")

        database.execSQL("ALTER TABLE Bike_Info_temp RENAME TO Bike_Info")

        // Dropping Bike_Info also dropped its index, so it is recreated on the renamed table;
        // duplicate bike_id values would make this fail.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Bike_Info_bike_id` ON `Bike_Info` (`bike_id`)")

        database.execSQL("PRAGMA foreign_key_check")
        database.setTransactionSuccessful()
        } finally {
        // Commits only if setTransactionSuccessful was reached, otherwise rolls back; foreign keys
        // are re-enabled on both paths.
        database.endTransaction()
        database.execSQL("PRAGMA foreign_keys=ON")
        }

        Migration108To109Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
