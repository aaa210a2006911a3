package com.torvatec.connride.persistence.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.dao.DeletableObjectDao
import com.torvatec.connride.persistence.room.dao.ImageDao
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDao
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.dao.TrackPointDao
import com.torvatec.connride.persistence.room.dao.TrackpointDao
import com.torvatec.connride.persistence.room.dao.WaypointDao
import com.torvatec.connride.persistence.room.migration.MigrationRegistry
import com.torvatec.connride.persistence.room.migration.OpenHelperFactory
import java.io.File

/**
 * Room database listing every DAO. The accessor names do not always match the DAO types they
 * return, so go by the return type when choosing one.
 */
abstract class WelviTixDatabase : RoomDatabase() {

    companion object {
        fun createBuilderForFile(context: Context, database: File): RoomDatabase.Builder<WelviTixDatabase> {
            // parentFile is null for a bare file name. Missing folders are created first, and the
            // result of mkdirs is ignored.
            database.parentFile?.mkdirs()
            return createBuilder(context, database.absolutePath)
        }

        fun createBuilder(context: Context, databaseName: String): RoomDatabase.Builder<WelviTixDatabase> {
            // The builder and the migration registry share this one factory instance.
            val openHelperFactory = OpenHelperFactory()
            return Room
                    .databaseBuilder(context, WelviTixDatabase::class
                            .java, databaseName)
                    .g(
                            openHelperFactory
                    )
                    .fallbackToDestructiveMigrationFrom(1, 2, 3)
                    .apply {
                        // Each migration from the registry is added one at a time.
                        MigrationRegistry.createMigrations(openHelperFactory).forEach { addMigrations(it) }
                    }
        }
    }

    abstract fun notificationDao(): TrackpointDao
    abstract fun itineraryDao(): DeletableObjectDao
    abstract fun waypointDao(): RouteSegmentDao
    abstract fun poiDao(): WaypointDao
    abstract fun groupDao(): RecordDao
    abstract fun vehicleDao(): TrackPointDao
    abstract fun batteryReminderDao(): BatteryReminderDao
    abstract fun recordedTrackDao(): RecordedTrackDao
    abstract fun plannedTrackDao(): PlannedTrackDao
    abstract fun tourDao(): ImageDao
    abstract fun placeCollectionDao(): PlaceCollectionDao
    abstract fun placeDao(): PlaceDao
    abstract fun eventDao(): BikeImageDao
    abstract fun garageDao(): BikeDao

}
