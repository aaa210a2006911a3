/*
 * Brings a version-100 schema straight to version 102 by adding sync columns to the same six
 * tables, with a different split of file columns. Here Recorded_Track gains file_name and
 * file_size, while Recorded_Track_Segment gains only is_synced. Each ADD COLUMN is guarded by
 * columnExists, so a rerun on a partly upgraded database skips what already exists. Two fine-level
 * log lines bracket the work, so a start message with no end message shows the migration stopped
 * partway.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration script for WelviTix client app DB from version 100 to 102
 */
@Suppress("ClassName")
class Migration_100_102(openHelperFactory: OpenHelperFactory)
    : WelviTixMigration(openHelperFactory, 100, 102) {

    /**
     * Because this jumps from 100 to 102 in one step, this method alone must produce every column
     * the version-102 schema expects.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        Migration100To102Logger.logger.fine("Migration from $startVersion to $endVersion")

        if (!columnExists(database, "Place", "unique_id")) {
            database.execSQL("ALTER TABLE Place ADD COLUMN unique_id TEXT")
        }
        if (!columnExists(database, "Place", "cloud_version")) {
            database.execSQL("ALTER TABLE Place ADD COLUMN cloud_version INTEGER")
        }
        // The DEFAULT 0 lets SQLite accept a NOT NULL column on a table that may already hold
        // rows; existing rows get 0.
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
        // On Recorded_Track the file columns use underscores, and existing rows get NULL in both.
        if (!columnExists(database, "Recorded_Track", "file_name")) {
            database.execSQL("ALTER TABLE Recorded_Track ADD COLUMN file_name TEXT")
        }
        if (!columnExists(database, "Recorded_Track", "file_size")) {
            database.execSQL("ALTER TABLE Recorded_Track ADD COLUMN file_size INTEGER")
        }

        // Recorded_Track_Segment receives only the sync flag in this step; no unique_id or
        // cloud_version is added to it here.
        if (!columnExists(database, "Recorded_Track_Segment", "is_synced")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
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
        // Planned_Route uses filesize and filename without underscores, and entities and queries
        // must match these spellings.
        if (!columnExists(database, "Planned_Route", "filesize")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filesize INTEGER")
        }
        if (!columnExists(database, "Planned_Route", "filename")) {
            database.execSQL("ALTER TABLE Planned_Route ADD COLUMN filename TEXT")
        }

        // Logged only when every step above returned without throwing.
        Migration100To102Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
