/*
 * Collects every migration into one list, constructing each with the same OpenHelperFactory.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.room.migration.Migration

internal object MigrationRegistry {

    /**
     * Several entries start at version 101 and end at 102, 103 or 104. Room picks a path by
     * comparing versions, not list position, preferring the largest end version that does not pass
     * the target, so upgrading 101 to 115 runs the 101-to-104 step.
     */
    fun createMigrations(openHelperFactory: OpenHelperFactory): List<Migration> = listOf(
        Migration4To7(openHelperFactory),
        Migration_7_20(openHelperFactory),
        MigrateTripsToPlannedRoutesMigration(openHelperFactory),
        Migration23To100(openHelperFactory),
        Migration_100_101(openHelperFactory),
        AddSyncColumnsAndDeletableObjectMigration100To104(openHelperFactory),
        Migration101To104(openHelperFactory),
        Migration_100_102(openHelperFactory),
        AddSyncColumnsMigration100To103(openHelperFactory),
        Migration101To103(openHelperFactory),
        Migration101To102(openHelperFactory),
        Migration102To103(openHelperFactory),
        Migration103To104(openHelperFactory),
        Migration104To105(openHelperFactory),
        Migration105To106(openHelperFactory),
        Migration106To107(openHelperFactory),
        Migration107To108(openHelperFactory),
        Migration_108_109(openHelperFactory),
        Migration_109_110(openHelperFactory),
        DropBikeVinIndexMigration(openHelperFactory),
        Migration_111_112(openHelperFactory),
        Migration_112_113(openHelperFactory),
        Migration_113_114(openHelperFactory),
        Migration_114_115(openHelperFactory)
    )
}
