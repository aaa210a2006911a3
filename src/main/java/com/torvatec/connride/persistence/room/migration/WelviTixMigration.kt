/*
 * Base class for the app's Room migrations, holding the OpenHelperFactory. It supplies a
 * case-insensitive column check that lets ADD COLUMN steps be rerun, and an error report tagged
 * with the version pair.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import kotlin.io.use
import kotlin.sequences.map

abstract class WelviTixMigration(val openHelperFactory: OpenHelperFactory, startVersion: Int, endVersion: Int) : androidx.room.migration.Migration(startVersion, endVersion) {

    @Suppress("SameParameterValue")
    protected fun columnExists(db: SupportSQLiteDatabase, table: String, column: String): Boolean {
        db.query("PRAGMA table_info(\"$table\")").use { cursor ->
            val nameColumnIdx = cursor.getColumnIndex("name")
            val allColumns = if (nameColumnIdx == -1) {
                emptyList<String>()
            } else {
                // one entry per row of the PRAGMA result, read from its "name" column
                generateSequence { if (cursor.moveToNext()) cursor else null }.map { it.getString(nameColumnIdx) }.toList()
            }
            if (allColumns.any { it.equals(column, true) }) {
                return true
            }
        }
        return false
    }

    protected fun reportAnalytics(message: String) {
        AnalyticsMessage.trackDatabaseUpgradeError(startVersion, endVersion, message)
    }
}
