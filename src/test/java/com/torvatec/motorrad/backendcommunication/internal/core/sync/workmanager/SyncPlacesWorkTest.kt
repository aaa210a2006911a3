/*
 * Tests the place sync worker against the Room place table and the cloud's place collection. The
 * first test seeds a favourite on each side and expects a full sync to merge them. Afterwards both
 * favourites should be in the cloud and in Room, and the uploaded one should be linked to its
 * cloud item. The second test gives the cloud a newer version of a place than the local copy. It
 * expects an upload to end with the cloud's version stored locally.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import androidx.work.WorkInfo
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place as StoredPlace
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.motorrad.backendcommunication.models.sync.CollectionType
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The places' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class SyncPlacesWorkTest : SyncWorkTest() {
    /** The app's stored places, off the main thread as Room wants. */
    private fun <T> places(query: PlaceDao.() -> T) = runBlocking(Dispatchers.IO) { KoinJavaComponent.get(PlaceDao::class.java).query() }

    @Test
    fun aFullSyncUploadsTheStoredFavouriteAndStoresTheCloudsFavourite() = runBlocking {
        // `addToFavorites` stores the place as a favourite, so it must reach the cloud with the
        // favourite collection type.
        StoredPlace(title = "Stelvio Pass", address = "SS38, 23032 Bormio", latitude = 46.5286, longitude = 10.4531).addToFavorites()
        // The cloud-only favourite is marked by its `collectionTypes`, which should make it a
        // local favourite after the pull.
        cloud.addPlace(Place(title = "Lake Garda", lat = 45.6, lon = 10.6, collectionTypes = listOf(CollectionType.FavoriteDestination))).getOrThrow()

        assertEquals(WorkInfo.State.SUCCEEDED, sync<SyncPlacesWork>("FULL_SYNC"))

        val held = cloud.getPlaces().getOrThrow().items
        assertEquals(listOf("Lake Garda", "Stelvio Pass"), held.mapNotNull { it.title }.sorted())
        // The uploaded place must carry exactly one collection type, the favourite one.
        assertEquals(listOf(CollectionType.FavoriteDestination), held.single { it.title == "Stelvio Pass" }.collectionTypes)
        val uploaded = places { getAllPlaces() }.single { it.title == "Stelvio Pass" }
        assertEquals(held.single { it.title == "Stelvio Pass" }.itemId, uploaded.uniqueId)
        assertEquals(true, uploaded.isSynced)
        // `getFavorites` must list both the local and the pulled favourite.
        assertEquals(listOf("Lake Garda", "Stelvio Pass"), places { getFavorites() }.mapNotNull { it.title }.sorted())
    }

    @Test
    fun anUploadOfAStaleVersionStoresTheCloudsNewerPlace() = runBlocking {
        // `added.version` is the first version. The next line makes it stale.
        val added = cloud.addPlace(Place(title = "Grossglockner", lat = 47.07, lon = 12.69)).getOrThrow()
        // The update raises the cloud version, and the test expects 2.
        cloud.updatePlace(added.copy(title = "Grossglockner High Alpine Road")).getOrThrow()
        // The local copy points at the cloud item but holds the older version and another title,
        // so the upload meets a newer cloud item.
        places { duplicatePlace(StoredPlace(title = "Glockner", latitude = 47.07, longitude = 12.69, uniqueId = added.itemId, cloudVersion = added.version)) }

        // The run still succeeds even though the local version is behind.
        assertEquals(WorkInfo.State.SUCCEEDED, sync<SyncPlacesWork>("UPLOAD"))

        // The conflict must leave exactly one row, so the place is not duplicated.
        val stored = places { getAllPlaces() }.single()
        assertEquals("Grossglockner High Alpine Road", stored.title)
        // After the upload, the local row records the cloud's version 2 instead of the version it
        // started with.
        assertEquals(2, stored.cloudVersion)
        assertEquals(true, stored.isSynced)
    }
}
