/*
 * Room data-access object for the collection table, which links places to typed lists shown
 * highest sort_index first. New rows and rows moved to the front get one more than the type's
 * current maximum sort_index. Moves to other positions rotate sort_index values among the rows
 * between the old and new positions, inside a transaction. addPlaceOrMoveToHead picks between the
 * insert and move-to-head paths, and adding can also record a favorites count and mark the place
 * unsynced.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.utils.extensions.positiveModulo
import com.torvatec.connride.utils.extensions.database.isInCollection
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent

@Dao
abstract class PlaceCollectionDao : KoinComponent {
    /* returns null if not found */
    @Query("SELECT * FROM collection WHERE place_id = :placeId AND type = :collectionType")
    abstract fun getCollectionByPlaceId(
        placeId: Long,
        collectionType: PlaceCollection.CollectionType
    ): PlaceCollection?

    @Query("SELECT * FROM collection WHERE type = :collectionType ORDER BY sort_index DESC")
    abstract fun getCollectionsByType(collectionType: PlaceCollection.CollectionType): List<PlaceCollection>

    @Query("SELECT * FROM collection WHERE place_id = :placeId")
    abstract fun getCollectionsByPlaceId(placeId: Long): List<PlaceCollection>

    @Query("SELECT * FROM collection")
    abstract fun getAllCollections(): List<PlaceCollection>

    /**
     * With IGNORE, a conflicting row is not written and the call returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertCollection(collection: PlaceCollection): Long

    @Update
    abstract fun updateCollection(collection: PlaceCollection)

    /**
     * Returns the position after the highest sort_index of the type (0 when the type has no
     * rows), so a row added or moved there becomes the head of the list.
     */
    @Query(
        " SELECT ifnull(MAX(sort_index),-1) + 1 FROM collection WHERE type = :collectionType"
    )
    /**
     * Example: sort indices 0, 3 and 7 give 8.
     */
    abstract fun getNextListPosition(collectionType: PlaceCollection.CollectionType): Int

    @Suppress("ComplexMethod")
    suspend fun movePlaceByListPosition(
        collectionType: PlaceCollection.CollectionType,
        fromListPosition: Int,
        toListPosition: Int
    ) {
        WelviTixDatabaseController.getInstance().runInTransaction {
            // The list is ordered by sort_index descending, so list position 0 holds the highest
            // sort_index, and both positions index into this snapshot.
            val items = getCollectionsByType(collectionType)
            if (fromListPosition !in items.indices) return@runInTransaction
            if (toListPosition !in items.indices) return@runInTransaction
            if (fromListPosition == toListPosition) return@runInTransaction
            // Position 0 is handled by giving the item one above the current maximum sort_index rather than
            // by rotating indices.
            if (toListPosition == 0) {
                movePlaceToCollectionHead(items[fromListPosition].placeId, collectionType)
                return@runInTransaction
            }

            // Example: sort indices [10, 8, 5, 3, 1] moving from 1 to 3 give direction -1 over the
            // rows holding 8, 5 and 3. They receive 3, 8 and 5, so the row that held 8 ends at
            // position 3 and the two rows below it move up one place.
            val direction = if (fromListPosition < toListPosition) -1 else 1
            val affectedFrom = kotlin.math.min(fromListPosition, toListPosition)
            val affectedTo = kotlin.math.max(fromListPosition, toListPosition)
            val affectedCount = affectedTo - affectedFrom + 1
            val affectedItems = items.subList(affectedFrom, affectedTo + 1)
            if (affectedCount > 0) {
                // In order to shift indices as simple way as possible we write every value from its
                // next one (with direction taken into account)
                repeat(affectedCount) { i ->
                    val nextItemIndex = (i + direction).positiveModulo(affectedCount)
                    // New values are read from affectedItems, the snapshot taken before the loop,
                    // so earlier updates never change what later rows copy.
                    updateCollection(affectedItems[i].copy(sortIndex = affectedItems[nextItemIndex].sortIndex))
                }
            }
        }
    }

    private fun movePlaceToCollectionHead(
        placeId: Long,
        collectionType: PlaceCollection.CollectionType
    ) {
        // A place not in this collection type yields null, and the call then does nothing.
        val item = getCollectionByPlaceId(placeId, collectionType)
        item?.let {
            // The maximum includes this item's own sort_index, so an item already at the head
            // still gets a larger index and stays first.
            val itemToUpdate = item.copy(
                sortIndex = getNextListPosition(collectionType)
            )
            updateCollection(itemToUpdate)
        }
    }

    private suspend fun movePlaceToHeadInDatabase(
        placeId: Long,
        collectionType: PlaceCollection.CollectionType
    ) {
        // The transaction keeps the maximum read and the update together, as
        // movePlaceByListPosition does for its own call.
        WelviTixDatabaseController.getInstance().runInTransaction {
            movePlaceToCollectionHead(placeId, collectionType)
        }
    }

    @Delete
    abstract fun deleteCollection(collection: PlaceCollection)

    suspend fun addPlaceToCollection(
        place: Place,
        collectionType: PlaceCollection.CollectionType,
        isSynced: Boolean
    ) = withContext(CoroutineDispatchers.io()) {
        // The new row takes the next list position, so it appears at the head of its type.
        val newCollection = PlaceCollection(
            place.id,
            collectionType,
            getNextListPosition(collectionType)
        )

        // The returned row id is not checked, so the steps below run even when the insert is
        // ignored.
        insertCollection(newCollection)

        if (collectionType == PlaceCollection.CollectionType.FAVORITES) {
            // The count is read after the insert, so it includes the place just added.
            AnalyticsMessage.trackFavoritesAdded(
                getCollectionsByType(PlaceCollection.CollectionType.FAVORITES).size
            )
        }
        if (Features.isFeatureEnabled(FeatureId.DIRC) && !isSynced) {
            KoinJavaComponent.get(PlaceDao::class.java).updatePlace(place.copy(isSynced = false))
        }
    }

    @Query("DELETE from collection WHERE type = :collectionType")
    abstract fun deleteByType(collectionType: PlaceCollection.CollectionType)

    suspend fun addPlaceOrMoveToHead(
        place: Place,
        collectionType: PlaceCollection.CollectionType,
        isSynced: Boolean
    ) {
        // An existing entry is re-indexed to the head inside a transaction. Otherwise a new row is
        // inserted at the head.
        if (place.isInCollection(collectionType)) {
            movePlaceToHeadInDatabase(place.id, collectionType)
        } else {
            addPlaceToCollection(place, collectionType, isSynced)
        }
    }
}
