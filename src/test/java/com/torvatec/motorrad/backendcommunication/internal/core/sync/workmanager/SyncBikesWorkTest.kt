package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.Manifest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.Bike as StoredBike
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The bikes' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class SyncBikesWorkTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val cloud get() = KoinJavaComponent.get(RestApiClient::class.java)
    /** The app's stored bikes, off the main thread as Room wants. */
    private fun <T> bikes(query: BikeDao.() -> T) = runBlocking(Dispatchers.IO) { KoinJavaComponent.get(BikeDao::class.java).query() }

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

    private fun sync(mode: String): WorkInfo.State {
        val request = OneTimeWorkRequestBuilder<SyncBikesWork>().setInputData(workDataOf("FULL_SYNC" to mode)).build()
        WorkManager.getInstance(app).enqueue(request)
        waitFor("the bikes' sync to end") { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
        return WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state
    }

    @Test
    fun aFullSyncUploadsTheStoredBikeAndStoresTheCloudsBike() = runBlocking {
        bikes { duplicateBike(StoredBike(identifier = byteArrayOf(1, 2, 3), vin = "WB10000000000011", name = "R 1300 GS")) }
        cloud.addBike(Bike(vehicleId = "BAUG", vin = "WB10000000000022", name = "K 1600 GT")).getOrThrow()

        assertEquals(WorkInfo.State.SUCCEEDED, sync("FULL_SYNC"))

        val held = cloud.getBikes().getOrThrow().items
        assertEquals(listOf("K 1600 GT", "R 1300 GS"), held.mapNotNull { it.name }.sorted())
        val uploaded = bikes { getAllBikes() }.single { it.name == "R 1300 GS" }
        assertEquals(held.single { it.name == "R 1300 GS" }.itemId, uploaded.uniqueId)
        assertEquals(true, uploaded.isSynced)
        assertNotNull(bikes { getAllBikes() }.singleOrNull { it.name == "K 1600 GT" && it.identifier.contentEquals(byteArrayOf(4, 5, 6)) })
    }

    @Test
    fun anUploadDeletesInTheCloudTheBikeDeletedInTheApp() = runBlocking {
        val held = cloud.addBike(Bike(vin = "WB10000000000033", name = "F 900 R")).getOrThrow()
        val deletions = KoinJavaComponent.get(DeletableObjectRepository::class.java)
        withContext(Dispatchers.IO) { deletions.add(DeletableObject(held.itemId!!, DeletableObject.DeletableObjectType.DeletedBike, held.version!!)) }

        assertEquals(WorkInfo.State.SUCCEEDED, sync("UPLOAD"))

        assertEquals(true, cloud.getBike(held.itemId!!).getOrThrow().deleted)
        assertEquals(emptyList<DeletableObject>(), withContext(Dispatchers.IO) { deletions.getAll() })
    }
}
