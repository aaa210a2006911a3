/*
 * Defines the Room database, how its builder is set up, and every name through which callers reach
 * its DAOs. The companion returns a RoomDatabase.Builder from either a plain name or a File. One
 * OpenHelperFactory is shared between that builder and the migrations that MigrationRegistry
 * creates from it. Room's generated code fills in the abstract accessors. The alias methods below
 * them only forward to those accessors, so an alias and its accessor give the same result. Callers
 * must still call build() on the returned builder.
 */
package com.torvatec.connride.persistence.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.room.dao.BikeChargingDao
import com.torvatec.connride.persistence.room.dao.BikeChargingRelationDao
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.dao.BikeTypeInfoDao
import com.torvatec.connride.persistence.room.dao.DeletableObjectDao
import com.torvatec.connride.persistence.room.dao.ImageDao
import com.torvatec.connride.persistence.room.dao.NextServiceDao
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDao
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.dao.PlannedTrackTrackpointDao
import com.torvatec.connride.persistence.room.dao.PlannedTrackWaypointDao
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackImageDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackPointDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackSegmentDao
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.dao.TrackPointDao
import com.torvatec.connride.persistence.room.dao.TrackpointDao
import com.torvatec.connride.persistence.room.dao.WaypointDao
import com.torvatec.connride.persistence.room.migration.MigrationRegistry
import com.torvatec.connride.persistence.room.migration.OpenHelperFactory
import java.io.File

/**
 * Room database listing every DAO: the accessors that WelviTixDatabase_Impl implements, and the
 * other names under which callers ask for the same DAOs.
 */
abstract class WelviTixDatabase : RoomDatabase() {

    companion object {
        fun createBuilderForFile(context: Context, database: File): RoomDatabase.Builder<WelviTixDatabase> {
            // SQLite cannot create a file inside a missing directory, so the parent folders are
            // made first. The result of mkdirs is ignored, and a File with no parent skips this
            // step.
            database.parentFile?.mkdirs()
            // Passing the absolute path as the name puts the database at that exact file instead
            // of under the app's default database folder.
            return createBuilder(context, database.absolutePath)
        }

        fun createBuilder(context: Context, databaseName: String): RoomDatabase.Builder<WelviTixDatabase> {
            // The same factory instance goes to both openHelperFactory and createMigrations, so
            // the migrations work with the factory that opens the database.
            val openHelperFactory = OpenHelperFactory()
            // A database found at schema version 1, 2 or 3 is wiped and recreated rather than
            // migrated. Any other older version depends on the migrations added below, and Room
            // fails on open if no path leads to the current version.
            return Room
                    .databaseBuilder(context, WelviTixDatabase::class
                            .java, databaseName)
                    .openHelperFactory(
                            openHelperFactory
                    )
                    .fallbackToDestructiveMigrationFrom(1, 2, 3)
                    .apply {
                        // Each migration is registered one at a time. The builder is returned
                        // unbuilt, so callers can add more settings before build().
                        MigrationRegistry.createMigrations(openHelperFactory).forEach { addMigrations(it) }
                    }
        }
    }

    /**
     * Room generates the bodies of these accessors, and each alias below forwards to one of them.
     */
    abstract fun batteryReminderDao(): BatteryReminderDao
    abstract fun nextServiceDao(): NextServiceDao
    abstract fun bikeChargingDao(): BikeChargingDao
    abstract fun bikeChargingRelationDao(): BikeChargingRelationDao
    abstract fun bikeTypeInfoDao(): BikeTypeInfoDao
    abstract fun bikeImageDao(): BikeImageDao
    abstract fun recordedTrackPointDao(): RecordedTrackPointDao
    abstract fun bikeDao(): BikeDao
    abstract fun recordedTrackImageDao(): RecordedTrackImageDao
    abstract fun plannedTrackDao(): PlannedTrackDao
    abstract fun plannedTrackTrackpointDao(): PlannedTrackTrackpointDao
    abstract fun plannedTrackWaypointDao(): PlannedTrackWaypointDao
    abstract fun placeDao(): PlaceDao
    abstract fun recordedTrackSegmentDao(): RecordedTrackSegmentDao
    abstract fun placeCollectionDao(): PlaceCollectionDao
    abstract fun recordedTrackDao(): RecordedTrackDao
    abstract fun deletableObjectDao(): DeletableObjectDao

    // The other names that callers use for the same DAOs.
    fun notificationDao(): TrackpointDao = plannedTrackTrackpointDao()
    /**
     * notificationDao and trackpointDao both forward to plannedTrackTrackpointDao and expose its
     * result through the TrackpointDao type.
     */
    fun trackpointDao(): TrackpointDao = plannedTrackTrackpointDao()
    fun itineraryDao(): DeletableObjectDao = deletableObjectDao()
    fun routeSegmentDao(): RouteSegmentDao = recordedTrackSegmentDao()
    fun waypointDao(): WaypointDao = plannedTrackWaypointDao()
    fun poiDao(): WaypointDao = plannedTrackWaypointDao()
    /**
     * groupDao and recordDao both forward to bikeTypeInfoDao and expose it only through the
     * RecordDao type.
     */
    fun groupDao(): RecordDao = bikeTypeInfoDao()
    fun recordDao(): RecordDao = bikeTypeInfoDao()
    /**
     * vehicleDao and trackPointDao share recordedTrackPointDao, and tourDao and imageDao share
     * recordedTrackImageDao, each pair with the same declared type.
     */
    fun vehicleDao(): TrackPointDao = recordedTrackPointDao()
    fun trackPointDao(): TrackPointDao = recordedTrackPointDao()
    fun tourDao(): ImageDao = recordedTrackImageDao()
    fun imageDao(): ImageDao = recordedTrackImageDao()
    fun eventDao(): BikeImageDao = bikeImageDao()
    fun garageDao(): BikeDao = bikeDao()

}
