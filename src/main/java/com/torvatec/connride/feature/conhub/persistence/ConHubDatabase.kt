/*
 * Declares the Room database that exposes the device DAO and builds it with a custom open-helper
 * factory. The file-based builder creates the parent directories first and then passes the
 * absolute path to the name-based builder.
 */
package com.torvatec.connride.feature.conhub.persistence

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torvatec.connride.feature.conhub.persistence.dao.DeviceDao
import com.torvatec.connride.persistence.room.migration.OpenHelperFactory
import java.io.File

abstract class ConHubDatabase : RoomDatabase() {

    abstract val deviceDao: DeviceDao

    companion object {

        fun createBuilder(context: Context, databaseName: String): RoomDatabase.Builder<ConHubDatabase> {
            val factory = OpenHelperFactory()
            return Room.databaseBuilder(context, ConHubDatabase::class.java, databaseName)
                .openHelperFactory(factory)
                .fallbackToDestructiveMigration()
        }

        fun createBuilderForFile(context: Context, database: File): RoomDatabase.Builder<ConHubDatabase> {
            // Creates any missing directories so that Room can create the database file at that
            // path.
            database.parentFile.mkdirs()
            return createBuilder(context, database.absolutePath)
        }
    }
}
