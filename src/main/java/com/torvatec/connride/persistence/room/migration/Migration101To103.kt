package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 101 to Version 103.
 */
internal class Migration101To103(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 101, 103) {

    /**
     * Only trackpoints_synced triggers the rebuild, but the rebuild drops cloud_version as well.
     * The copy names file_name, file_size and unique_id, so the old table must already have all
     * three or the INSERT fails. Ids are kept, so references from track points still match. Other
     * columns are lost.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        Migration101To103Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Recorded_Track_Segment: remove columns
        // cloud_version, trackpoints_synced
        // 1. Rename the table to table_name_old
        // 2. Create a new table with same name as original
        // 3. copy the values from old table using INSERT INTO <table_name>
        if (columnExists(database, "Recorded_Track_Segment", "trackpoints_synced")) {
            // Rename the original table
            database.execSQL("ALTER TABLE Recorded_Track_Segment RENAME TO Recorded_Track_Segment_old")

            // Create a new table with required columns
            database.execSQL("CREATE TABLE Recorded_Track_Segment (" +
                    "id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "track_id INTEGER NOT NULL, " +
                    "is_synced INTEGER NOT NULL DEFAULT 0, " +
                    "file_name TEXT, " +
                    "file_size INTEGER, " +
                    "unique_id Text, " +
                    "FOREIGN KEY (track_id) " +
                    "REFERENCES Recorded_Track(id) " +
                    "ON UPDATE NO ACTION " +
                    "ON DELETE CASCADE)")

            // Copy the data to desired columns
            database.execSQL("INSERT INTO Recorded_Track_Segment (id, track_id, is_synced, file_name, file_size, unique_id) " +
                    "SELECT id, track_id, is_synced, file_name, file_size, unique_id " +
                    "FROM Recorded_Track_Segment_old")

            // Remove table_name_old
            database.execSQL("DROP TABLE Recorded_Track_Segment_old")

            // Create index
            database.execSQL("CREATE INDEX IF NOT EXISTS index_Recorded_Track_Segment_track_id ON Recorded_Track_Segment (track_id)")
        }

        // Logged whether or not the rebuild ran.
        Migration101To103Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
