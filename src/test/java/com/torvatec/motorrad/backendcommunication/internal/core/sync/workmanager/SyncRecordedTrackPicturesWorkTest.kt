package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.Manifest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.torvatec.connride.persistence.room.dao.ImageDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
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

/** The recorded track pictures' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class SyncRecordedTrackPicturesWorkTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val cloud get() = KoinJavaComponent.get(RestApiClient::class.java)
    /** The app's stored tracks and pictures, off the main thread as Room wants. */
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
    fun aFullSyncUploadsTheStoredPictureAndStoresTheCloudsPicture() = runBlocking {
        val images = KoinJavaComponent.get(ImageDao::class.java)
        val track = stored { KoinJavaComponent.get(RecordedTrackDao::class.java).insertTrackWithId(RecordedTrack(defaultTitle = "Alps loop", uniqueId = "track-1", isSynced = true)) }
        stored { images.insertImageWithId(RecordedTrackImage(trackId = track.id, uriString = "/sdcard/DCIM/stelvio.jpg", latitude = 46.53, longitude = 10.45)) }
        cloud.addRecordedTrackPicture(RecordedTrackPicture(trackId = "track-1", localReference = "/sdcard/DCIM/gavia.jpg", lat = 46.34, lon = 10.49)).getOrThrow()

        val request = OneTimeWorkRequestBuilder<SyncRecordedTrackPicturesWork>().setInputData(workDataOf("FULL_SYNC" to "FULL_SYNC")).build()
        WorkManager.getInstance(app).enqueue(request)
        waitFor("the pictures' sync to end") { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state)

        val held = cloud.getRecordedTrackPictures().getOrThrow().items
        assertEquals(listOf("/sdcard/DCIM/gavia.jpg" to "track-1", "/sdcard/DCIM/stelvio.jpg" to "track-1"), held.map { it.localReference to it.trackId }.sortedBy { it.first })
        val rows = stored { images.queryImagesByBike(track.id) }.sortedBy { it.uriString }
        assertEquals(listOf("/sdcard/DCIM/gavia.jpg", "/sdcard/DCIM/stelvio.jpg"), rows.map { it.uriString })
        assertEquals(held.sortedBy { it.localReference }.map { it.itemId to it.version }, rows.map { it.uniqueId to it.cloudVersion })
        assertEquals(listOf(true, true), rows.map { it.isSynced })
        assertEquals(46.53, rows[1].latitude, 0.0)
    }
}
