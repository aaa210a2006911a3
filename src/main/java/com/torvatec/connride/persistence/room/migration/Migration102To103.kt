package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 102 to Version 103.
 */
internal class Migration102To103(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 102, 103) {

    /**
     * The segment columns are added first, then Recorded_Track is rebuilt without file_name and
     * file_size. The copy lists every kept column, so the old table must have unique_id,
     * cloud_version and is_synced. Any column not listed is dropped. Ids are preserved, so
     * track_id values in Recorded_Track_Segment stay valid. The bike_id index is recreated because
     * it is dropped with the old table.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        Migration102To103Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Recorded_Track_Segment: add new columns ( if not exist) - unique_id, file_name and file_size
        if (!columnExists(database, "Recorded_Track_Segment", "unique_id")) {
            // Existing segments get NULL here, as do the two columns below.
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN unique_id TEXT")
        }

        if (!columnExists(database, "Recorded_Track_Segment", "file_name")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_name TEXT")
        }

        if (!columnExists(database, "Recorded_Track_Segment", "file_size")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN file_size INTEGER")
        }

        // Recorded_Track: Remove columns file_name and file_size ( if exist)
        // 1. Rename the table to table_name_old
        // 2. Create a new table with same name as original
        // 3. copy the values from old table using INSERT INTO <table_name>
        if (columnExists(database, "Recorded_Track", "file_name") ||
                columnExists(database, "Recorded_Track", "file_size")) {

            // Rename the original table
            database.execSQL("ALTER TABLE Recorded_Track RENAME TO Recorded_Track_old")

            // Create a new table with required columns
            database.execSQL("CREATE TABLE Recorded_Track (" +
                    "id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "bike_id INTEGER, " +
                    "created INTEGER NOT NULL, " +
                    "finished INTEGER, " +
                    "length INTEGER NOT NULL DEFAULT 0, " +
                    "duration INTEGER NOT NULL DEFAULT 0, " +
                    "favorite INTEGER NOT NULL DEFAULT 0, " +
                    "default_title TEXT, " +
                    "custom_title TEXT, " +
                    "unique_id TEXT, " +
                    "cloud_version INTEGER, " +
                    "is_synced INTEGER NOT NULL DEFAULT 0, " +
                    "FOREIGN KEY (bike_id) " +
                    "REFERENCES Bike(id) " +
                    "ON UPDATE NO ACTION " +
                    "ON DELETE CASCADE)")

            // Copy the data to desired columns
            database.execSQL("INSERT INTO Recorded_Track (id, bike_id, created, finished, length, duration, favorite, default_title, custom_title, unique_id, cloud_version, is_synced) " +
                    "SELECT id, bike_id, created, finished, length, duration, favorite, default_title, custom_title, unique_id, cloud_version, is_synced " +
                    "FROM Recorded_Track_old")

            // Remove table_name_old
            database.execSQL("DROP TABLE Recorded_Track_old")

            // Create index
            database.execSQL("CREATE INDEX IF NOT EXISTS index_Recorded_Track_bike_id ON Recorded_Track (bike_id)")
        }

        // Logged whether or not the rebuild ran.
        Migration102To103Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
