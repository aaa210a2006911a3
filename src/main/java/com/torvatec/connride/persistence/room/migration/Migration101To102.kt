package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 101 to Version 102.
 */
internal class Migration101To102(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 101, 102) {

    /**
     * Each step is guarded by a column check or IF NOT EXISTS, so running this on a schema that
     * already has the target shape changes nothing.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        Migration101To102Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Recorded_Track: add new columns ( if not exist) - file_name and file_size
        if (!columnExists(database, "Recorded_Track", "file_name")) {
            // SQLite rejects ADD COLUMN for a column that already exists, hence the check.
            // Existing rows get NULL here.
            database.execSQL("ALTER TABLE Recorded_Track ADD COLUMN file_name TEXT")
        }

        // Checked separately from file_name, so a table that has only one of the two columns still
        // gets the other.
        if (!columnExists(database, "Recorded_Track", "file_size")) {
            database.execSQL("ALTER TABLE Recorded_Track ADD COLUMN file_size INTEGER")
        }

        // Recorded_Track_Segment: remove columns
        // unique_id, cloud_version, trackpoints_synced, file_size and file_name
        // 1. Rename the table to table_name_old
        // 2. Create a new table with same name as original
        // 3. copy the values from old table using INSERT INTO <table_name>

        if (columnExists(database, "Recorded_Track_Segment", "unique_id") ||
                columnExists(database, "Recorded_Track_Segment", "cloud_version") ||
                columnExists(database, "Recorded_Track_Segment", "trackpoints_synced") ||
                columnExists(database, "Recorded_Track_Segment", "file_size") ||
                columnExists(database, "Recorded_Track_Segment", "file_name")) {

            // Rename the original table
            database.execSQL("ALTER TABLE Recorded_Track_Segment RENAME TO Recorded_Track_Segment_old")

            // Create a new table with required columns
            database.execSQL("CREATE TABLE Recorded_Track_Segment (" +
                    "id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "track_id INTEGER NOT NULL, " +
                    "is_synced INTEGER NOT NULL DEFAULT 0, " +
                    "FOREIGN KEY (track_id) " +
                    "REFERENCES Recorded_Track(id) " +
                    "ON UPDATE NO ACTION " +
                    "ON DELETE CASCADE)")

            // Copy the data to desired columns
            database.execSQL("INSERT INTO Recorded_Track_Segment (id, track_id, is_synced) " +
                    "SELECT id, track_id, is_synced " +
                    "FROM Recorded_Track_Segment_old")

            // Remove table_name_old
            database.execSQL("DROP TABLE Recorded_Track_Segment_old")

            // Create index
            database.execSQL("CREATE INDEX IF NOT EXISTS index_Recorded_Track_Segment_track_id ON Recorded_Track_Segment (track_id)")
        }
        // Columns are dropped by rebuilding Recorded_Track_Segment, since older SQLite builds on
        // Android have no DROP COLUMN. Ids are copied unchanged, so rows that point at a segment
        // still match. Dropping the old table also drops its indexes, so the track_id index is
        // created again afterwards.
        Migration101To102Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
