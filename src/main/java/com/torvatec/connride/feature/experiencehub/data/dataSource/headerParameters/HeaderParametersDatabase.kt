/*
 * Room database abstraction that hands out the DAO storing header parameters.
 */
package com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters

import androidx.room.RoomDatabase

abstract class HeaderParametersDatabase : RoomDatabase() {
    abstract fun getHeaderParametersDao(): HeaderParameterDao
}
