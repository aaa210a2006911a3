/*
 * Upgrades the schema from version 100 to 103 by adding nullable unique_id and cloud_version
 * columns and a non-null is_synced flag to the sync tables, plus file name and size columns on
 * segments, images and planned routes. Every ALTER TABLE is guarded by columnExists, so the step
 * tolerates tables that already carry some of the columns. Unlike the 100-to-104 step, it creates
 * no Deletable_Object table.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The bounds 100 and 103 go to WelviTixMigration; the log lines read them back as startVersion and
 * endVersion.
 */
class AddSyncColumnsMigration100To103(openHelperFactory: OpenHelperFactory) :
    WelviTixMigration(openHelperFactory, 100, 103) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration100To103Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Checking first avoids SQLite's duplicate-column failure when a column is already
        // present.
        if (!columnExists(database, "Place", "unique_id")) {
            database.execSQL("ALTER TABLE Place ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Place", "cloud_version")) {
            database.execSQL("ALTER TABLE Place ADD COLUMN cloud_version INTEGER")
        }
        if (!columnExists(database, "Place", "is_synced")) {
            // DEFAULT 0 is required for adding a NOT NULL column to a populated table, and it
            // marks every pre-existing place as not synced.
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

        // Recorded_Track_Segment receives no cloud_version, while the other five tables do.
        if (!columnExists(database, "Recorded_Track_Segment", "unique_id")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN unique_id TEXT")
        }
        // The NOT NULL default here fills existing segment rows with 0, as it does for the other
        // tables.
        if (!columnExists(database, "Recorded_Track_Segment", "is_synced")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "file_name")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_name TEXT")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "file_size")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_size INTEGER")
        }

        // Images get the full set: the three sync columns plus file_name and file_size.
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


        // Bike gets only the three sync columns and no file columns.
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
        // Planned_Route's names are filesize and filename, without the underscore used on segments
        // and images.
        if (!columnExists(database, "Planned_Route", "filesize")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filesize INTEGER")
        }
        if (!columnExists(database, "Planned_Route", "filename")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filename TEXT")
        }

        // This line is logged only when every statement above succeeded.
        Migration100To103Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
