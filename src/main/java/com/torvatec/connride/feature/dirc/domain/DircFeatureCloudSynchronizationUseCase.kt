/*
 * Gates cloud synchronisation on connectivity and login state, refreshing the token when needed,
 * then asks the synchronisation service's trigger to start a sync and, if requested, a cloud
 * download. The cloud download runs only while the atomic auto-sync flag is on. The load methods
 * collect missing recorded-track or planned-route data and pass it to the trigger only when
 * something is missing. The mapping methods delegate to the download use case; image storing runs
 * asynchronously on a scope bound to a Job shared through Koin.
 */
package com.torvatec.connride.feature.dirc.domain

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.FileResult
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import com.torvatec.connride.feature.dirc.domain.CloudSynchronizationLogger.logger

/**
 * Synchronizes the DirC feature data with the cloud and loads missing data of recorded tracks
 * and planned routes.
 */
class DircFeatureCloudSynchronizationUseCase(
    client: AWSAppSyncClient,
    private val recordedTrackRepo: RecordedTrackRepository,
    private val networkRepo: NetworkConnectivityProvider,
    private val routeRepo: PlannedRouteRepository,
    private val customerUserUseCase: CustomerLoginUserUseCase,
    private val customerLoginUseCase: CustomerLoginUseCase,
    private val dircFeatureSettingsRepo: DircFeatureSettingsRepository,
    private val dircFeatureDownloadUseCase: DircFeatureDownloadUseCase
) : KoinComponent, DircSyncer {

    /**
     * Because this Job is part of the scope's context, cancelling the shared "dircJob" also
     * cancels the downloads launched by storeRoutes.
     */
    private val syncJob: Job = get(name = "dircJob")
    private val scope = CoroutineScope(CoroutineDispatchers.dispatcher() + syncJob)
    /**
     * Starts as true, so cloud downloads are allowed until setAutoSync(false) is called. The
     * atomic type lets the flag be set and read from different threads.
     */
    private val syncEnabled = AtomicBoolean(true)

    override suspend fun syncData(downloadMissingData: Boolean) {
        logger.info("start synchronisation ${if (downloadMissingData) "with download" else ""}")

        // With no connection the method returns before any login check or token refresh.
        if (!networkRepo.getNetworkInfo().isConnectedOrConnecting) {
            logger.fine("Cannot sync data due to missing internet connection")
            return
        }

        val loginStatus = customerUserUseCase.getLoginStatus()

        if (loginStatus == LoginStatusUseCase.LoginStatus.LOGGED_OUT) {
            logger.info("User is not logged in. Cannot sync data")
            return
        }

        // The refresh is awaited, and then the status is read again. Any status other than
        // LOGGED_IN, including a repeated NEEDS_REFRESH, aborts the sync.
        if (loginStatus == LoginStatusUseCase.LoginStatus.NEEDS_REFRESH) {
            awaitNextValue(customerLoginUseCase.refresh())
            if (customerUserUseCase.getLoginStatus() != LoginStatusUseCase.LoginStatus.LOGGED_IN) {
                logger.warning("Cannot refresh access token! Will not sync data")
                return
            }
        }

        // Only reached when the user is logged in, or after a successful refresh.
        DircFeatureSynchronizationService.trigger.startSync()
        if (downloadMissingData) {
            // Despite its name, clearPlannedTracks only starts a cloud download, and only when
            // isSyncing is true.
            clearPlannedTracks()
        }
    }

    override suspend fun clearPlannedTracks() {
        logger.info("Load data from cloud")

        // With auto-sync disabled the call only logs and downloads nothing.
        if (isSyncing()) {
            DircFeatureSynchronizationService.trigger.startCloudDownload()
        }
    }

    override fun isSyncing(): Boolean {
        return syncEnabled.get()
    }

    override fun setAutoSync(enabled: Boolean) {
        syncEnabled.set(enabled)
    }

    suspend fun loadMissingDataForRecordedTracks() {
        val segments = recordedTrackRepo.getAllSegments()
        // Images are skipped entirely when image download is disabled, while segments are always
        // fetched.
        val images =
            if (!dircFeatureSettingsRepo.isImageDownloadEnabled()) emptyList()
            else recordedTrackRepo.getNotDownloadedImages()
        // For example, with no segments and image download off, the trigger is not called at all.
        if (segments.isNotEmpty() || images.isNotEmpty()) {
            DircFeatureSynchronizationService.trigger.loadMissingRecordedTrackData(segments, images)
        }
    }

    suspend fun loadMissingDataForPlannedRoutes() {
        val routes = routeRepo.getPlannedRoutesWithMissingTrackAndWaypoints()
        if (routes.isNotEmpty()) {
            DircFeatureSynchronizationService.trigger.loadMissingPlannedRouteData(routes)
        }
    }

    override suspend fun mapTracks(segmentsToUpload: List<RecordedTrackSegment>): List<FileResult> {
        // Downloads the given segments with an empty image list, so no images are fetched here.
        return dircFeatureDownloadUseCase.downloadSegmentsAndImages(segmentsToUpload, emptyList())
    }

    override suspend fun convertPlannedTracks(plannedTracks: List<PlannedTrack>): List<FileResult> {
        return dircFeatureDownloadUseCase.downloadPlannedRoutes(plannedTracks)
    }

    override fun storeRoutes(images: List<RecordedTrackImage>) {
        // When image download is disabled, this returns without launching anything.
        if (!dircFeatureSettingsRepo.isImageDownloadEnabled()) return

        // The download runs on the IO dispatcher without being awaited. The caller returns at
        // once, and the returned file results are discarded.
        scope.launch(Dispatchers.IO) {
            dircFeatureDownloadUseCase.downloadSegmentsAndImages(emptyList(), images)
        }
    }
}
