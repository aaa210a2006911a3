package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.Manifest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import java.util.Date
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import com.torvatec.connride.persistence.room.entity.RecordedTrack as StoredTrack

/** The recorded tracks' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class SyncRecordedTracksWorkTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val cloud get() = KoinJavaComponent.get(RestApiClient::class.java)
    /** The app's stored rides and segments, off the main thread as Room wants. */
    private fun <T> stored(query: () -> T) = runBlocking(Dispatchers.IO) { query() }

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
        // granted at install, as the manifest's normal permissions are
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        runBlocking { BackendAuthApi.login(LoginRequest(code = "rider", redirectUri = "connride://login")) }
    }

    @After
    fun stop() {
        resetApp()
        backend.close()
    }

    @Test
    fun aFullSyncUploadsTheStoredRideWithItsSegmentFileAndStoresTheCloudsRide() = runBlocking {
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        val segments = KoinJavaComponent.get(RouteSegmentDao::class.java)
        val ride = stored { tracks.insertTrackWithId(StoredTrack(created = Date(1_700_000_000_000), finished = Date(1_700_007_200_000), defaultTitle = "Alps loop", lengthInMeters = 120_000, durationInSeconds = 7200)) }
        stored { segments.insertSegmentWithId(RecordedTrackSegment(trackId = ride.id)) }
        cloud.addRecordedTrack(RecordedTrack(title = "Lake ride", startTimestamp = 1_700_100_000, endTimestamp = 1_700_103_600, rideDistance = 40_000, rideTime = 3600)).getOrThrow()

        val request = OneTimeWorkRequestBuilder<SyncRecordedTracksWork>().setInputData(workDataOf("FULL_SYNC" to "FULL_SYNC")).build()
        WorkManager.getInstance(app).enqueue(request)
        waitFor("the rides' sync to end") { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state)

        val held = cloud.getRecordedTracks().getOrThrow().items.sortedBy { it.title }
        assertEquals(listOf("Alps loop", "Lake ride"), held.map { it.title })
        assertEquals(listOf(1_700_000_000L, 1_700_100_000L), held.map { it.startTimestamp })
        assertEquals(listOf(120_000, 40_000), held.map { it.rideDistance })
        val segment = held[0].trackSegments!!.single()
        // the segment's file is in the cloud's file store, a gzip stream
        val file = KoinJavaComponent.get(AwsApi::class.java).downloadFile(backend.baseUrl() + "file", segment.segmentFileName!!)
        GZIPInputStream(file.byteStream()).use { it.readBytes() }

        val rides = stored { tracks.queryAllTracks() }.sortedBy { it.title }
        assertEquals(listOf("Alps loop", "Lake ride"), rides.map { it.title })
        assertEquals(held.map { it.itemId }, rides.map { it.uniqueId })
        assertEquals(listOf(true, true), rides.map { it.isSynced })
        assertEquals(Date(1_700_100_000_000), rides[1].created)
        assertEquals(40_000L, rides[1].lengthInMeters)
        val storedSegment = stored { segments.querySegmentsForTrack(ride.id) }.single()
        assertEquals(segment.itemId to segment.segmentFileName, storedSegment.uniqueId to storedSegment.filename)
        assertEquals(true, storedSegment.isSynced)
    }
}
