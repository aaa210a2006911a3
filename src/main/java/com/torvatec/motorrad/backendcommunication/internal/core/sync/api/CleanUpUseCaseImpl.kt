/*
 * Wipes locally stored account and sync state through a set of repositories, grouped into steps
 * that can run alone or in combination. cleanUpAll runs four steps in order: clear cloud settings,
 * strip cloud references from bikes, places, tracks, track segments, pictures and routes, delete
 * tracks and routes with missing points, then empty the deleted-object store.
 * prepareDataForNewUser runs the same steps after first clearing the logged-in user. The per-type
 * sync use cases for timestamps are fetched from Koin when needed rather than passed to the
 * constructor.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import e5.BikeRepository
import e5.DeletedObjectRepository
import e5.PlaceRepository2
import e5.PlannedRouteRepository2
import e5.RecordedRidesDataSource
import e5.RecordedTrackPictureRepository
import e5.RecordedTrackSegmentRepository
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools

internal class CleanUpUseCaseImpl(
    private val loggedInUserRepository: LoggedInUserRepository,
    private val cloudSettingsRepository: CloudSyncRepository,
    private val bikesRepository: BikeRepository,
    private val placesRepository: PlaceRepository2,
    private val recordedTracksRepository: RecordedRidesDataSource,
    private val recordedTracksSegmentsRepository: RecordedTrackSegmentRepository,
    private val recordedTrackPicturesRepository: RecordedTrackPictureRepository,
    private val plannedRoutesRepository: PlannedRouteRepository2,
    private val deletedObjectsRepository: DeletedObjectRepository,
) : CleanUpUseCase, KoinComponent {
    override suspend fun cleanUpAll() {
        cleanDataForUser()
    }

    /**
     * Leaves the logged-in user and the bikes, places and routes themselves in place; only their
     * links to the cloud, the settings and the deletion records go.
     */
    private suspend fun cleanDataForUser() {
        clearCloudSettings()
        cleanCloudReferences()
        cleanEntitiesWithMissingPoints()
        cleanDeletedObjects()
    }

    override suspend fun clearLoggedInUser() {
        loggedInUserRepository.cleanAllInfo()
    }

    override suspend fun clearCloudSettings() {
        cloudSettingsRepository.clearSettings()
    }

    override suspend fun cleanDeletedObjects() {
        deletedObjectsRepository.deleteAll()
    }

    override suspend fun cleanEntitiesWithMissingPoints() {
        recordedTracksRepository.deleteWithMissingPoints()
        plannedRoutesRepository.deleteWithMissingPoints()
    }

    override suspend fun cleanCloudReferences() {
        bikesRepository.clearCloudReferences()
        placesRepository.clearCloudReferences()
        recordedTracksRepository.clearCloudReferences()
        recordedTracksSegmentsRepository.clearCloudReferences()
        recordedTrackPicturesRepository.clearCloudReferences()
        plannedRoutesRepository.clearCloudReferences()
    }

    /**
     * Removes bikes, places, recorded tracks, planned routes and deletion records, but not cloud
     * settings, the logged-in user, segments or pictures.
     */
    override suspend fun deleteAll() {
        bikesRepository.deleteAll()
        placesRepository.deleteAll()
        recordedTracksRepository.deleteAll()
        plannedRoutesRepository.deleteAll()
        deletedObjectsRepository.deleteAll()
    }

    // Resets the stored last sync time of every entity type to 0.
    override suspend fun clearLastSyncTimestamp() {
        // Each delegate resolves its use case from Koin's root scope only on first access, at the
        // saveLastSync calls below, using the platform's default lazy thread-safety mode; a
        // missing Koin definition throws at that point.
        val lazyMode = KoinPlatformTools.defaultLazyMode()
        val recordedTrackSyncUseCase by lazy(lazyMode) { getKoin().scopeRegistry.rootScope.get<RecordedTrackSyncUseCase>(RecordedTrackSyncUseCase::class, null, null) }
        val recordedTrackPictureSyncUseCase by lazy(lazyMode) { getKoin().scopeRegistry.rootScope.get<RecordedTrackPictureSyncUseCase>(RecordedTrackPictureSyncUseCase::class, null, null) }
        val plannedRouteSyncUseCase by lazy(lazyMode) { getKoin().scopeRegistry.rootScope.get<PlannedRouteSyncUseCase>(PlannedRouteSyncUseCase::class, null, null) }
        val placeSyncUseCase by lazy(lazyMode) { getKoin().scopeRegistry.rootScope.get<PlaceSyncUseCase>(PlaceSyncUseCase::class, null, null) }
        val bikeSyncUseCase by lazy(lazyMode) { getKoin().scopeRegistry.rootScope.get<BikeSyncUseCase>(BikeSyncUseCase::class, null, null) }

        recordedTrackSyncUseCase.saveLastSync(0)
        recordedTrackPictureSyncUseCase.saveLastSync(0)
        plannedRouteSyncUseCase.saveLastSync(0)
        placeSyncUseCase.saveLastSync(0)
        bikeSyncUseCase.saveLastSync(0)
    }

    /**
     * User info is cleared before the data steps run, so a failure partway through still leaves no
     * logged-in user.
     */
    override suspend fun prepareDataForNewUser() {
        clearLoggedInUser()
        cleanDataForUser()
    }
}
