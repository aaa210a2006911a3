package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 101 to Version 104.
 */
internal class Migration101To104(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 101, 104) {

    /**
     * Does in one step what the 101→103 rebuild and the 103→104 table creation do separately. The
     * rebuild copy needs file_name, file_size and unique_id to exist in the old segment table.
     * Deletable_Object is created unconditionally, and IF NOT EXISTS leaves an existing table
     * alone.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        Migration101To104Logger.logger.fine("Migration from $startVersion to $endVersion")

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

        // Add Deletable_Object table
        database.execSQL("CREATE TABLE IF NOT EXISTS `Deletable_Object` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`unique_id` TEXT NOT NULL, `typename` INTEGER NOT NULL, `version` INTEGER NOT NULL)")

        // Logged whether or not the segment rebuild ran.
        Migration101To104Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
