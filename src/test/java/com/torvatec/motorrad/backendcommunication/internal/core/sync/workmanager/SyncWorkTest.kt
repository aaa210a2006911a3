package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.Manifest
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** What the sync workers' tests share: the started app, logged in to the replacement server on port 8089, runs a worker as WorkManager does. */
abstract class SyncWorkTest {
    protected lateinit var backend: BackendServer
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val cloud get() = KoinJavaComponent.get(RestApiClient::class.java)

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

    /** Runs the worker [W] in the sync [mode] (FULL_SYNC, UPLOAD...) and gives the state it ends in. */
    inline fun <reified W : ListenableWorker> sync(mode: String) =
        sync(OneTimeWorkRequestBuilder<W>().setInputData(workDataOf("FULL_SYNC" to mode)).build())

    fun sync(request: OneTimeWorkRequest): WorkInfo.State {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        work.enqueue(request)
        waitFor("the sync to end") { work.getWorkInfoById(request.id).get()!!.state.isFinished }
        return work.getWorkInfoById(request.id).get()!!.state
    }
}
