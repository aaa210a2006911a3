/*
 * Adds nullable start_timestamp and end_timestamp columns to Recorded_Track_Segment and indexes
 * them. It then backfills them for every segment from that segment's Recorded_Track_Point rows.
 * The column steps are guarded and the indexes use IF NOT EXISTS, so a rerun does not fail.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration code to migrate from Version 104 to Version 105.
 */
internal class Migration104To105(openHelperFactory: OpenHelperFactory) : WelviTixMigration(openHelperFactory, 104, 105) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Migration104To105Logger.logger.fine("Migration from $startVersion to $endVersion")

        // Recorded_Track_Segment: add new columns ( if not exist) - start_timestamp and end_timestamp
        if (!columnExists(database, "Recorded_Track_Segment", "start_timestamp")) {
            // Adding a column without a default leaves existing rows NULL until the UPDATE further
            // down fills them.
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN start_timestamp INTEGER")
        }

        if (!columnExists(database, "Recorded_Track_Segment", "end_timestamp")) {
            database.execSQL("ALTER TABLE Recorded_Track_Segment ADD COLUMN end_timestamp INTEGER")
        }

        // Add indexes
        database.execSQL("CREATE INDEX IF NOT EXISTS index_Recorded_Track_Segment_start_timestamp ON Recorded_Track_Segment (start_timestamp)")
        database.execSQL("CREATE INDEX IF NOT EXISTS index_Recorded_Track_Segment_end_timestamp ON Recorded_Track_Segment (end_timestamp)")

        // Update start and end timestamp of all Recorded_Track_Segment objects
        database.execSQL("UPDATE Recorded_Track_Segment SET " +
                   "start_timestamp = " +
                    "    (SELECT MIN(timestamp) " +
                     "     FROM Recorded_Track_Point " +
                     "     WHERE Recorded_Track_Point.segment_id = Recorded_Track_Segment.id), " +
                   "  end_timestamp = " +
                    "    (SELECT MAX(timestamp) " +
                     "     FROM Recorded_Track_Point " +
                     "     WHERE Recorded_Track_Point.segment_id = Recorded_Track_Segment.id)")

        // By now, a segment whose points have timestamps 1000, 1500 and 2000 holds start 1000 and
        // end 2000. A segment with no points keeps NULL in both columns, because MIN and MAX over
        // no rows yield NULL.
        Migration104To105Logger.logger.fine("Migration from $startVersion to $endVersion ended")
    }
}
