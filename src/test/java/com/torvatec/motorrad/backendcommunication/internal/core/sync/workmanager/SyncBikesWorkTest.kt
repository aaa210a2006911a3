/*
 * Tests the bike sync worker end to end. Each test seeds the app's Room database through the DAO
 * from Koin and the cloud through the REST client, runs the worker through the inherited `sync`
 * helper, and then reads both sides back. A full sync should push the local bike up, link it to
 * the cloud item and pull the cloud's bike down. An upload should turn a queued deletion into a
 * cloud-side delete and empty the queue. All seeding finishes before `sync`, so the worker sees
 * it.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import androidx.work.WorkInfo
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.Bike as StoredBike
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The bikes' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class SyncBikesWorkTest : SyncWorkTest() {
    /** The app's stored bikes, off the main thread as Room wants. */
    private fun <T> bikes(query: BikeDao.() -> T) = runBlocking(Dispatchers.IO) { KoinJavaComponent.get(BikeDao::class.java).query() }

    @Test
    fun aFullSyncUploadsTheStoredBikeAndStoresTheCloudsBike() = runBlocking {
        // This bike is seeded only in Room, so the full sync has to create it in the cloud.
        bikes { duplicateBike(StoredBike(identifier = byteArrayOf(1, 2, 3), vin = "WB10000000000011", name = "R 1300 GS")) }
        // `getOrThrow` makes a failed seed fail the test here rather than at a later assertion.
        cloud.addBike(Bike(vehicleId = "BAUG", vin = "WB10000000000022", name = "K 1600 GT")).getOrThrow()

        assertEquals(WorkInfo.State.SUCCEEDED, sync<SyncBikesWork>("FULL_SYNC"))

        val held = cloud.getBikes().getOrThrow().items
        // Sorting ignores the order in which the cloud lists items. Exactly two names means
        // nothing was lost or duplicated.
        assertEquals(listOf("K 1600 GT", "R 1300 GS"), held.mapNotNull { it.name }.sorted())
        val uploaded = bikes { getAllBikes() }.single { it.name == "R 1300 GS" }
        // The local row must now carry the `itemId` of the cloud item that was created for it.
        assertEquals(held.single { it.name == "R 1300 GS" }.itemId, uploaded.uniqueId)
        assertEquals(true, uploaded.isSynced)
        // The pulled bike must be stored once, with identifier bytes 4, 5, 6. If there is no such
        // row, or more than one, `singleOrNull` yields null and the assertion fails.
        assertNotNull(bikes { getAllBikes() }.singleOrNull { it.name == "K 1600 GT" && it.identifier.contentEquals(byteArrayOf(4, 5, 6)) })
    }

    @Test
    fun anUploadDeletesInTheCloudTheBikeDeletedInTheApp() = runBlocking {
        // The bike exists only in the cloud. Its `itemId` and `version` go into the deletion
        // entry.
        val held = cloud.addBike(Bike(vin = "WB10000000000033", name = "F 900 R")).getOrThrow()
        val deletions = KoinJavaComponent.get(DeletableObjectRepository::class.java)
        // Queues the deletion with the version last known. The call runs on IO because the
        // repository reaches Room.
        withContext(Dispatchers.IO) { deletions.add(DeletableObject(held.itemId!!, DeletableObject.DeletableObjectType.DeletedBike, held.version!!)) }

        assertEquals(WorkInfo.State.SUCCEEDED, sync<SyncBikesWork>("UPLOAD"))

        // The cloud keeps the item and flags it deleted, so `getBike` still finds it.
        assertEquals(true, cloud.getBike(held.itemId!!).getOrThrow().deleted)
        // A deletion that has been sent must leave the queue.
        assertEquals(emptyList<DeletableObject>(), withContext(Dispatchers.IO) { deletions.getAll() })
    }
}
