/*
 * Tests the worker that syncs the pictures of recorded tracks. A picture is linked to its track in
 * Room by the track's row id, and in the cloud by the track's `uniqueId` string. The test seeds a
 * synced track with a local picture, and a cloud picture for the same track. After a full sync, it
 * checks that both pictures exist on both sides and that each row matches its cloud item by id and
 * version.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import androidx.work.WorkInfo
import com.torvatec.connride.persistence.room.dao.ImageDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The recorded track pictures' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class SyncRecordedTrackPicturesWorkTest : SyncWorkTest() {
    /** The app's stored tracks and pictures, off the main thread as Room wants. */
    private fun <T> stored(query: () -> T) = runBlocking(Dispatchers.IO) { query() }

    @Test
    fun aFullSyncUploadsTheStoredPictureAndStoresTheCloudsPicture() = runBlocking {
        val images = KoinJavaComponent.get(ImageDao::class.java)
        // The track is inserted as synced with `uniqueId` "track-1". That lets the cloud picture,
        // which names "track-1", be tied to this row.
        val track = stored { KoinJavaComponent.get(RecordedTrackDao::class.java).insertTrackWithId(RecordedTrack(defaultTitle = "Alps loop", uniqueId = "track-1", isSynced = true)) }
        // The local picture references the track by its Room `id`.
        stored { images.insertImageWithId(RecordedTrackImage(trackId = track.id, uriString = "/sdcard/DCIM/stelvio.jpg", latitude = 46.53, longitude = 10.45)) }
        // The cloud picture references the track by its cloud id, not by the Room id.
        cloud.addRecordedTrackPicture(RecordedTrackPicture(trackId = "track-1", localReference = "/sdcard/DCIM/gavia.jpg", lat = 46.34, lon = 10.49)).getOrThrow()

        assertEquals(WorkInfo.State.SUCCEEDED, sync<SyncRecordedTrackPicturesWork>("FULL_SYNC"))

        val held = cloud.getRecordedTrackPictures().getOrThrow().items
        // The uploaded picture must carry the track's cloud id, "track-1". Pairs are sorted by
        // path to ignore listing order.
        assertEquals(listOf("/sdcard/DCIM/gavia.jpg" to "track-1", "/sdcard/DCIM/stelvio.jpg" to "track-1"), held.map { it.localReference to it.trackId }.sortedBy { it.first })
        // Both pictures, the uploaded one and the pulled one, must hang off the same track row.
        val rows = stored { images.queryImagesByBike(track.id) }.sortedBy { it.uriString }
        assertEquals(listOf("/sdcard/DCIM/gavia.jpg", "/sdcard/DCIM/stelvio.jpg"), rows.map { it.uriString })
        // Both lists are sorted by the distinct paths, so index by index each row should match the
        // cloud item with the same path.
        assertEquals(held.sortedBy { it.localReference }.map { it.itemId to it.version }, rows.map { it.uniqueId to it.cloudVersion })
        assertEquals(listOf(true, true), rows.map { it.isSynced })
        // After sorting, `rows[1]` is the stelvio picture. Its latitude must survive the sync
        // unchanged, compared with a delta of 0.
        assertEquals(46.53, rows[1].latitude, 0.0)
    }
}
