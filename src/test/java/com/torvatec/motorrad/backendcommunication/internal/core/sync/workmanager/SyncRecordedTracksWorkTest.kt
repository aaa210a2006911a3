/*
 * Tests the worker that syncs recorded rides together with their segment files. Room keeps times
 * in milliseconds as `Date`, while the cloud items hold seconds. The test therefore also checks
 * the conversion in both directions. A full sync should upload the local ride, upload its
 * segment's data as a gzip file and link the segment row to the cloud segment. It should also
 * store the cloud-only ride. All the DAOs come from Koin and are queried on IO through `stored`.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import androidx.work.WorkInfo
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import java.util.Date
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import com.torvatec.connride.persistence.room.entity.RecordedTrack as StoredTrack

/** The recorded tracks' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class SyncRecordedTracksWorkTest : SyncWorkTest() {
    /** The app's stored rides and segments, off the main thread as Room wants. */
    private fun <T> stored(query: () -> T) = runBlocking(Dispatchers.IO) { query() }

    @Test
    fun aFullSyncUploadsTheStoredRideWithItsSegmentFileAndStoresTheCloudsRide() = runBlocking {
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        val segments = KoinJavaComponent.get(RouteSegmentDao::class.java)
        // `created` is 1_700_000_000_000 ms, so the cloud should get `startTimestamp`
        // 1_700_000_000 s. `finished` minus `created` is 7_200_000 ms, which matches
        // `durationInSeconds` 7200.
        val ride = stored { tracks.insertTrackWithId(StoredTrack(created = Date(1_700_000_000_000), finished = Date(1_700_007_200_000), defaultTitle = "Alps loop", lengthInMeters = 120_000, durationInSeconds = 7200)) }
        // One segment row for the ride. Its data has to end up as a file in the cloud.
        stored { segments.insertSegmentWithId(RecordedTrackSegment(trackId = ride.id)) }
        // The cloud ride's times are in seconds. It runs for 3600 s, from 1_700_100_000 to
        // 1_700_103_600.
        cloud.addRecordedTrack(RecordedTrack(title = "Lake ride", startTimestamp = 1_700_100_000, endTimestamp = 1_700_103_600, rideDistance = 40_000, rideTime = 3600)).getOrThrow()

        assertEquals(WorkInfo.State.SUCCEEDED, sync<SyncRecordedTracksWork>("FULL_SYNC"))

        // Sorting by title puts the uploaded "Alps loop" first, at index 0.
        val held = cloud.getRecordedTracks().getOrThrow().items.sortedBy { it.title }
        assertEquals(listOf("Alps loop", "Lake ride"), held.map { it.title })
        // The local ride's milliseconds were divided by 1000: 1_700_000_000_000 becomes
        // 1_700_000_000.
        assertEquals(listOf(1_700_000_000L, 1_700_100_000L), held.map { it.startTimestamp })
        // `rideDistance` comes from the local `lengthInMeters`.
        assertEquals(listOf(120_000, 40_000), held.map { it.rideDistance })
        // The uploaded ride must list exactly one segment. `!!` fails the test if the list or the
        // file name is missing.
        val segment = held[0].trackSegments!!.single()
        // the segment's file is in the cloud's file store, a gzip stream
        val file = KoinJavaComponent.get(AwsApi::class.java).downloadFile(backend.baseUrl() + "file", segment.segmentFileName!!)
        // `GZIPInputStream` throws if the download is not valid gzip. Reading it to the end is the
        // whole check, and the bytes are discarded.
        GZIPInputStream(file.byteStream()).use { it.readBytes() }

        val rides = stored { tracks.queryAllTracks() }.sortedBy { it.title }
        assertEquals(listOf("Alps loop", "Lake ride"), rides.map { it.title })
        // After sorting both sides by title, each local ride's `uniqueId` must equal the `itemId`
        // of the cloud ride with the same title.
        assertEquals(held.map { it.itemId }, rides.map { it.uniqueId })
        assertEquals(listOf(true, true), rides.map { it.isSynced })
        // The pulled ride's start in seconds is multiplied by 1000: 1_700_100_000 becomes
        // 1_700_100_000_000 ms.
        assertEquals(Date(1_700_100_000_000), rides[1].created)
        // The cloud's `rideDistance` of 40_000 lands in the `Long` column `lengthInMeters`.
        assertEquals(40_000L, rides[1].lengthInMeters)
        val storedSegment = stored { segments.querySegmentsForTrack(ride.id) }.single()
        // The local segment row must take the cloud segment's id and file name, so both sides
        // point at the same file.
        assertEquals(segment.itemId to segment.segmentFileName, storedSegment.uniqueId to storedSegment.filename)
        assertEquals(true, storedSegment.isSynced)
    }
}
