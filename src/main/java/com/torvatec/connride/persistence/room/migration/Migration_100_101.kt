/*
 * Adds sync-related columns to Place, Recorded_Track, Recorded_Track_Segment,
 * Recorded_Track_Image, Bike and Planned_Route when moving the schema from version 100 to 101.
 * Each ALTER TABLE runs only after columnExists from WelviTixMigration finds the column absent. A
 * database that already has some of these columns therefore gets only the missing ones instead of
 * failing with a duplicate-column error. The steps run in sequence with no transaction opened by
 * this class.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration script for WelviTix client app DB from version 100 to 101
 */
@Suppress("ClassName")
class Migration_100_101(openHelperFactory: OpenHelperFactory)
    : WelviTixMigration(openHelperFactory, 100, 101) {

    /**
     * Columns are checked and added one at a time, so a partly upgraded table ends up with exactly
     * the missing columns added.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        Migration100To101Logger.logger.fine("Migration from $startVersion to $endVersion")

        // unique_id and cloud_version are nullable with no default, so every existing Place row
        // reads NULL for them after the ALTER.
        if (!columnExists(database, "Place", "unique_id")) {
            database.execSQL("ALTER TABLE Place ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Place", "cloud_version")) {
            database.execSQL("ALTER TABLE Place ADD COLUMN cloud_version INTEGER")
        }
        // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given, so DEFAULT 0
        // is required here and every existing row starts with is_synced = 0.
        if (!columnExists(database, "Place", "is_synced")) {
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

        if (!columnExists(database, "Recorded_Track_Segment", "unique_id")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "cloud_version")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN cloud_version INTEGER")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "is_synced")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
        }
        // Recorded_Track_Segment also gets file columns and a trackpoints_synced flag that, like
        // is_synced, starts at 0 for existing rows.
        if (!columnExists(database, "Recorded_Track_Segment", "file_name")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_name TEXT")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "file_size")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_size INTEGER")
        }
        if (!columnExists(database, "Recorded_Track_Segment", "trackpoints_synced")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN trackpoints_synced INTEGER NOT NULL DEFAULT 0")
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
        // file_name and file_size stay NULL for existing image rows until something writes them.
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
        // Planned_Route spells these columns filesize and filename, without the underscore used on
        // the other tables, so queries must use these exact names.
        if (!columnExists(database, "Planned_Route", "filesize")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filesize INTEGER")
        }
        if (!columnExists(database, "Planned_Route", "filename")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filename TEXT")
        }
    }
}
