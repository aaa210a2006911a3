/*
 * Upgrades the database schema from version 100 to 104. It adds sync columns to six tables (Place,
 * Recorded_Track, Recorded_Track_Segment, Recorded_Track_Image, Bike, Planned_Route) and creates
 * the Deletable_Object table. Each ALTER TABLE runs only after columnExists reports the column
 * missing, so a database that already has some of the columns still migrates without a
 * duplicate-column error. The added columns match AddSyncColumnsMigration100To103 exactly; the
 * Deletable_Object table is the only extra step.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The bounds 100 and 104 are handed to WelviTixMigration, and the log lines print them back
 * through startVersion and endVersion.
 */
class AddSyncColumnsAndDeletableObjectMigration100To104(openHelperFactory: OpenHelperFactory) :
    WelviTixMigration(openHelperFactory, 100, 104) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration100To104Logger.logger.fine("Migration from $startVersion to $endVersion")

        // SQLite rejects ADD COLUMN for a name that already exists, so every add is guarded by
        // this check.
        if (!columnExists(database, "Place", "unique_id")) {
            // unique_id and cloud_version are added as nullable, so rows that already exist hold
            // NULL in them.
            database.execSQL("ALTER TABLE Place ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Place", "cloud_version")) {
            database.execSQL("ALTER TABLE Place ADD COLUMN cloud_version INTEGER")
        }
        if (!columnExists(database, "Place", "is_synced")) {
            // SQLite needs a non-null default to add a NOT NULL column to a table that already has
            // rows, and every existing row starts with is_synced set to 0.
            database.execSQL("ALTER TABLE Place ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }

        if (!columnExists(database, "Recorded_Track", "unique_id")) {
            database.execSQL("ALTER TABLE Recorded_Track ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Recorded_Track", "cloud_version")) {
            database.execSQL("ALTER TABLE Recorded_Track ADD COLUMN cloud_version INTEGER")
        }
        if (!columnExists(database, "Recorded_Track", "is_synced")) {
            database.execSQL("ALTER TABLE Recorded_Track ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }

        // Segments get no cloud_version column, unlike the other five tables.
        if (!columnExists(database, "Recorded_Track_Segment", "unique_id")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "is_synced")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }
        // Segments and images use file_name/file_size; Planned_Route below spells these
        // filename/filesize, and queries must use each table's own spelling.
        if (!columnExists(database, "Recorded_Track_Segment", "file_name")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_name TEXT")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "file_size")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_size INTEGER")
        }

        if (!columnExists(database, "Recorded_Track_Image", "unique_id")) {
            database.execSQL("ALTER TABLE Recorded_Track_Image ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Recorded_Track_Image", "cloud_version")) {
            database.execSQL("ALTER TABLE Recorded_Track_Image ADD COLUMN cloud_version INTEGER")
        }
        if (!columnExists(database, "Recorded_Track_Image", "is_synced")) {
            database.execSQL("ALTER TABLE Recorded_Track_Image ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }
        if (!columnExists(database, "Recorded_Track_Image", "file_name")) {
            database.execSQL("ALTER TABLE Recorded_Track_Image ADD COLUMN file_name TEXT")
        }
        if (!columnExists(database, "Recorded_Track_Image", "file_size")) {
            database.execSQL("ALTER TABLE Recorded_Track_Image ADD COLUMN file_size INTEGER")
        }


        if (!columnExists(database, "Bike", "unique_id")) {
            database.execSQL("ALTER TABLE Bike ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Bike", "cloud_version")) {
            database.execSQL("ALTER TABLE Bike ADD COLUMN cloud_version INTEGER")
        }
        if (!columnExists(database, "Bike", "is_synced")) {
            database.execSQL("ALTER TABLE Bike ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }

        if (!columnExists(database, "Planned_Route", "unique_id")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Planned_Route", "cloud_version")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN cloud_version INTEGER")
        }
        if (!columnExists(database, "Planned_Route", "is_synced")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }
        // This is filesize with no underscore, not the file_size used on segments and images.
        if (!columnExists(database, "Planned_Route", "filesize")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filesize INTEGER")
        }
        if (!columnExists(database, "Planned_Route", "filename")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filename TEXT")
        }

        // IF NOT EXISTS keeps this step repeatable in the same way as the column guards; every
        // column except the AUTOINCREMENT id is NOT NULL and has no default, so each insert must
        // supply unique_id, typename and version.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Deletable_Object` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unique_id` TEXT NOT NULL, `typename` INTEGER NOT NULL, `version` INTEGER NOT NULL)")

        // This line is reached only if no statement above threw.
        Migration100To104Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
