/*
 * Runs PlannedRoutesTracksWork as a full sync through the sync helper of the SyncWorkTest base. It
 * starts from one route held only on the phone and one held only in the cloud. The cloud-only
 * route is made by storing it locally, building its file with the sync-side repository, uploading
 * the file and a record that names it, and then deleting the local copy. After the sync, both
 * routes must be in the cloud and on the phone. The local route must be uploaded and marked synced
 * under the cloud's itemId, and the cloud route downloaded with its track points.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import androidx.work.WorkInfo
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.di.CLOUD_CONFIG
import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The planned routes' sync worker as WorkManager runs it in the started app, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class PlannedRoutesTracksWorkTest : SyncWorkTest() {
    /**
     * Getters, so each use resolves from the Koin context of the running app.
     */
    private val files get() = KoinJavaComponent.get(AwsApi::class.java)
    /**
     * The file endpoint is the base URL of the CLOUD_CONFIG network config plus "file".
     */
    private val fileUrl get() = KoinJavaComponent.get(NetworkConfig::class.java, CLOUD_CONFIG).backend.baseUrl + "file"
    private val routes get() = KoinJavaComponent.get(PlannedRouteRepository::class.java)

    /** A planned route stored as the route planner stores it: its waypoints and its track's points. */
    private suspend fun storeRoute(title: String, created: Long) = routes.insertPlannedRoute(
        PlannedTrack(title = title, source = PlannedTrack.Source.PLANNED, created = Date(created), options = RouteCalculationOptions(GeoPosition(46.5, 10.4), GeoPosition(46.6, 10.5))),
        listOf(GeocodedPosition(46.5, 10.4, "Bormio", null), GeocodedPosition(46.6, 10.5, "Stelvio", null)),
        listOf(GeoPosition(46.5, 10.4), GeoPosition(46.55, 10.45), GeoPosition(46.6, 10.5)),
    )

    @Test
    fun aFullSyncUploadsTheStoredRouteWithItsFileAndStoresTheCloudsRouteWithItsPoints() = runBlocking {
        // Exists only on the phone, so the sync must upload it.
        storeRoute("Stelvio loop", 1_700_000_000_000)
        // the cloud's route: another phone's upload of its file and its record
        val other = storeRoute("Gavia pass", 1_700_000_100_000)
        // Converts the loaded route into the sync model, then lets the sync-side
        // PlannedRouteRepository (fully qualified, as it shares the app repository's simple name)
        // build the file to upload.
        val otherFile = KoinJavaComponent.get(com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.PlannedRouteRepository::class.java).generateFile(routes.loadPlannedRoute(other.id)!!.let { PlannedRoute(id = it.id, title = it.title, createdTimestamp = it.created.time, source = "Planned") })
        files.upload("$fileUrl/${otherFile.name}", otherFile.bytes!!.toRequestBody())
        // The cloud record points to the uploaded file by name and size.
        cloud.addPlannedRoute(PlannedRoute(title = "Gavia pass", createdTimestamp = 1_700_000_100_000, source = "Planned", routeFileName = otherFile.name, routeFileSize = otherFile.bytes!!.size)).getOrThrow()
        // Deleting the local copy leaves this route only in the cloud.
        withContext(Dispatchers.IO) { KoinJavaComponent.get(PlannedTrackDao::class.java).deleteTrackById(other.id) }

        // sync returns the final WorkInfo state of the work it ran.
        assertEquals(WorkInfo.State.SUCCEEDED, sync<PlannedRoutesTracksWork>("FULL_SYNC"))

        val held = cloud.getPlannedRoutes().getOrThrow().items
        assertEquals(listOf("Gavia pass", "Stelvio loop"), held.mapNotNull { it.title }.sorted())
        val uploaded = held.single { it.title == "Stelvio loop" }
        val stored = routes.loadAllPlannedRoutes()
        // The uploaded route's uniqueId is set to the itemId the cloud gave it.
        assertEquals(uploaded.itemId, stored.single { it.title == "Stelvio loop" }.uniqueId)
        assertEquals(true, stored.single { it.title == "Stelvio loop" }.isSynced)
        // The stored file's size must match the size the record claims.
        assertEquals(uploaded.routeFileSize, files.download(fileUrl, uploaded.routeFileName!!).bytes().size)
        val downloaded = stored.single { it.title == "Gavia pass" }
        // The downloaded route must have the three track points storeRoute gave it.
        assertEquals(3, withContext(Dispatchers.IO) { routes.getTrackPoints(downloaded) }.size)
    }
}

