/*
 * Room DAO for waypoint collection rows, whose concrete methods wrap the generated insert and
 * update so that callers get the entity back instead of a row id or count. A nested result type
 * pairs a collection with a point count.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Embedded
import androidx.room.Insert
import androidx.room.Update
import com.torvatec.connride.persistence.room.entity.WaypointCollection

@Dao
abstract class WaypointCollectionDao {

    companion object

    @Insert abstract suspend fun insertCollectionRow(waypointCollection: WaypointCollection): Long

    @Update abstract suspend fun updateCollectionRow(waypointCollection: WaypointCollection): Int

    /**
     * Returns a copy that holds the generated row id, and leaves the argument unchanged.
     */
    suspend fun insertCollection(waypointCollection: WaypointCollection): WaypointCollection = waypointCollection.copy(
        id = insertCollectionRow(waypointCollection)
    )

    /**
     * Returns the argument when at least one row matched its primary key, and null when none did.
     */
    suspend fun updateCollection(waypointCollection: WaypointCollection): WaypointCollection? = if (updateCollectionRow(waypointCollection) > 0) {
        waypointCollection
    } else {
        null
    }

    /**
     * Embeds the collection's columns and reads the count from a num_points column that the query
     * must select.
     */
    @Keep
    data class WaypointCollectionWithNumPoints(
        @Embedded val waypointCollection: WaypointCollection,
        @ColumnInfo(name = COLUMN_NUM_POINTS) val numPoints: Int
    ) {
        companion object {
            const val COLUMN_NUM_POINTS = "num_points"
        }
    }
}
