package com.torvatec.connride.persistence.room.migration

import a.o.a.b_2
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import kotlin.io.use
import kotlin.sequences.map

abstract class WelviTixMigration(val openHelperFactory: OpenHelperFactory, startVersion: Int, endVersion: Int) : androidx.room.c1.a_2(startVersion, endVersion) {

    @Suppress("SameParameterValue")
    protected fun columnExists(db: b_2, table: String, column: String): Boolean {
        db.V("PRAGMA table_info(\"$table\")").use { cursor ->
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
        AnalyticsMessage.trackDatabaseUpgradeError(a, b, message)
    }
}
