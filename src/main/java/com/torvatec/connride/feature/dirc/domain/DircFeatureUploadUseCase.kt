/*
 * Runs one cloud sync pass. It gathers the local places, recorded tracks, bikes, planned routes
 * and track images that their upload repositories report as ready, sends pending cloud deletions
 * first, and then uploads in three ordered phases. runUpload drives the pass and ends in
 * stopUpload, while blockUpload can be called at any time to keep the remaining phases from
 * starting. The LiveData fields feed a progress toast, and deletedCount is the shared counter that
 * the deletion step seeds and every finished upload increments. Items travel as one List<Any> and
 * each phase picks its own type back out with filterIsInstance.
 */
package com.torvatec.connride.feature.dirc.domain

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadBikeRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlacesRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlannedRouteRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackPictureRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackRepository
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.widget.ToastMessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import com.torvatec.connride.feature.dirc.DircFeatureLog

class DircFeatureUploadUseCase(
    private val placeRepository: PlaceRepository,
    private val recordedTrackRepository: RecordedTrackRepository,
    private val bikeRepository: BikeRepository2,
    private val plannedRouteRepository: PlannedRouteRepository,
    internal val uploadPlacesRepository: DircFeatureUploadPlacesRepository,
    internal val uploadTrackRepository: DircFeatureUploadTrackRepository,
    internal val uploadBikeRepository: DircFeatureUploadBikeRepository,
    internal val uploadRouteRepository: DircFeatureUploadPlannedRouteRepository,
    internal val uploadImageRepository: DircFeatureUploadTrackPictureRepository,
    private val synchronizationUseCase: DircSyncer,
    private val deletionUseCase: DircFeatureDeletionUseCase,
    private val deletedObjectRepository: DeletableObjectRepository,
    private val toastMessageService: ToastMessageService,

    private val settingsRepository: DircFeatureSettingsRepository,
    private val erasedCloudDataUseCase: DircFeatureAnotherClientErasedCloudDataUseCase,

    private val customerLoginUserRepository: CustomerLoginUserRepository,
) : KoinComponent {
    /**
     * While true, runUpload skips every upload phase it has not yet started; blockUpload sets it
     * and only stopUpload clears it.
     */
    private var uploading = false

    // Fields for the Toast View
    val total = MutableLiveData(0)
    /**
     * Set false at the start of each pass and true when any upload result is DealerState.Failed;
     * stopUpload leaves it alone, so it keeps the outcome of the last pass.
     */
    val running = MutableLiveData(false)
    /**
     * Bound to the toast as current progress against total; it counts deletions plus finished
     * uploads.
     */
    val progress = MutableLiveData(0)

    /**
     * Incremented from many concurrent upload coroutines, hence atomic; each new value is posted
     * to progress.
     */
    internal val deletedCount = AtomicInteger(0)

    /**
     * Sets the block flag at once and schedules a 20-second watchdog in the given scope; if
     * nothing has cleared the flag by then, stopUpload resets the toast and counters and clears
     * it.
     */
    fun blockUpload(scope: CoroutineScope) {
        uploading = true

        scope.launch {
            DircFeatureLog.getLogger().info("waiting till everything will be finished")
            delay(TimeUnit.SECONDS.toMillis(20L))

            if (uploading) {
                DircFeatureLog.getLogger().info("stop upload because of timeout")
                stopUpload()
            }
        }
    }

    /**
     * Builds one mixed list in a fixed type order, keeping only items whose upload repository says
     * isReadyForUpload; its size becomes the upload share of the toast total.
     */
    private suspend fun loadUnsyncedData(): List<Any> {
        val uploadData = mutableListOf<Any>()

        (placeRepository.getPlaces(true) + placeRepository.getPlaces(false))
            .filterTo(uploadData) { uploadPlacesRepository.isReadyForUpload(it) }

        recordedTrackRepository.getAllTracks()
            .filterTo(uploadData) { uploadTrackRepository.isReadyForUpload(it) }

        bikeRepository.getBikes(false)
            .filterTo(uploadData) { uploadBikeRepository.isReadyForUpload(it) }

        plannedRouteRepository.loadPlannedRoutesByIsSynced(false)
            .filterTo(uploadData) { uploadRouteRepository.isReadyForUpload(it) }

        recordedTrackRepository.getImagesByDownloadState(false)
            .filterTo(uploadData) { uploadImageRepository.isReadyForUpload(it) }

        return uploadData
    }

    /**
     * Uploads all items independent from other items already being in the cloud such as places, bikes or planned routes
     */
    private suspend fun uploadIndependentData(uploadData: List<Any>, scope: CoroutineScope): List<DealerState> = coroutineScope {
        // The jobs start in the caller's scope, not this coroutineScope, so it is awaitAll below
        // that makes this method wait; if any job throws, awaitAll rethrows that exception.
        val results = mutableListOf<Deferred<DealerState>>()

        // Places, bikes and routes run concurrently with one another because none needs another
        // item to be in the cloud first.
        results += uploadPlaces(uploadData.filterIsInstance<Place>(), scope)
        results += uploadBikes(uploadData.filterIsInstance<Bike>(), scope)
        results += uploadRoutes(uploadData.filterIsInstance<PlannedTrack>(), scope)

        results.awaitAll()
    }

    /**
     * Starts the uploads of the given places
     */
    private suspend fun uploadPlaces(
        upLoadable: List<Place>,
        scope: CoroutineScope,
    ): List<Deferred<DealerState>> = coroutineScope {
        // One async job per place; the counter is bumped when the job returns, whatever its
        // DealerState, so failed items advance progress too.
        upLoadable.map { place ->
            scope.async {
                uploadPlacesRepository.upload(place).also {
                    progress.postValue(deletedCount.incrementAndGet())
                }
            }
        }
    }

    /**
     * Starts the uploads of the given bikes
     */
    private suspend fun uploadBikes(
        upLoadable: List<Bike>,
        scope: CoroutineScope,
    ): List<Deferred<DealerState>> = coroutineScope {
        // Same pattern as uploadPlaces, one job per bike.
        upLoadable.map { bike ->
            scope.async {
                uploadBikeRepository.upload(bike).also {
                    progress.postValue(deletedCount.incrementAndGet())
                }
            }
        }
    }

    /**
     * Starts the uploads of the given planned routes
     */
    private suspend fun uploadRoutes(
        upLoadable: List<PlannedTrack>,
        scope: CoroutineScope,
    ): List<Deferred<DealerState>> = coroutineScope {
        // Same pattern as uploadPlaces, one job per planned route.
        upLoadable.map { route ->
            scope.async {
                uploadRouteRepository.upload(route).also {
                    progress.postValue(deletedCount.incrementAndGet())
                }
            }
        }
    }

    /**
     * Uploads all recorded tracks that are not uploaded yet
     */
    private suspend fun uploadRecordedTracks(uploadable: List<Any>, scope: CoroutineScope): List<DealerState> = coroutineScope {
        // Starts only after the independent phase has been awaited, and all tracks are awaited
        // here before any image upload begins.
        uploadable.filterIsInstance<RecordedTrack>().map { track ->
            scope.async {
                uploadTrackRepository.upload(track).also {
                    progress.postValue(deletedCount.incrementAndGet())
                }
            }
        }.awaitAll()
    }

    /**
     * Uploads all track images that still need to be uploaded
     */
    private suspend fun uploadTrackImages(uploadable: List<Any>, scope: CoroutineScope): List<DealerState> = coroutineScope {
        // Runs last, after every track upload in this pass has returned.
        uploadable.filterIsInstance<RecordedTrackImage>().map { image ->
            scope.async {
                uploadImageRepository.upload(image).also {
                    progress.postValue(deletedCount.incrementAndGet())
                }
            }
        }.awaitAll()
    }

    /**
     * Performs the guard checks, loading, toast, deletions and upload phases in that order; it
     * ends through stopUpload except on the early return when there is nothing to do.
     */
    suspend fun runUpload(scope: CoroutineScope) {
        // Stop if the cloud data check fails or the upload is restricted for the current user
        if (!erasedCloudDataUseCase.checkIfAnotherClientHasErasedCloudData() || customerLoginUserRepository.isUploadRestricted()) {
            DircFeatureLog.getLogger().fine("Data type failed")
            // Besides resetting counters, this removes any toast left over and clears the block
            // flag.
            stopUpload()
            return
        }

        val uploadData = loadUnsyncedData()
        val deletes = deletedObjectRepository.getAll()

        // Don't upload if disabled and nothing to delete
        if ((!synchronizationUseCase.isSyncing() || uploadData.isEmpty()) && deletes.isEmpty()) {
            // With pending deletes the pass continues even if syncing is off or nothing is ready;
            // without deletes it needs syncing on and at least one ready item.
            return
        }

        // Example: 3 pending deletes and 2 ready bikes give 5, which becomes the toast's maximum.
        val uploadAmount = uploadData.size + deletes.size
        // Show the progress toast for more than one item or when only tracks and routes are uploaded
        if (uploadAmount > 1 || uploadData.isNotEmpty() && uploadData.all { it is RecordedTrack || it is PlannedTrack }) {
            // A single item shows a toast only if it is a recorded track or planned route: one
            // place or one pending delete alone shows none, while one track does.
            val uploadMessage = get<Context>().getString(DircResources.UPLOADING_DATA)
            toastMessageService.showToast(
                LiveDataFactory.newLiveDataWithValue(uploadMessage),
                progress = progress,
                maxProgress = total,
                type = ToastMessageService.ToastMessageType.DIRC_UPLOAD,
            )
        }

        DircFeatureLog.getLogger().fine("Starting to upload $uploadAmount items")

        // Clears the failure marker from a previous pass before counting begins.
        running.postValue(false)
        total.postValue(uploadAmount)
        progress.postValue(0)

        // Deletion receives progress and runs before any upload; progress.value is then copied
        // into the counter, so uploads continue from there: with 3 deletes, the two bike uploads
        // post 4 and 5.
        deletionUseCase.deleteDataFromCloud(deletes, scope, progress)

        // Store amount of deleted items
        deletedCount.set(progress.value ?: 0)
        DircFeatureLog.getLogger().fine("Deleted ${deletedCount.get()} items.")

        // Each phase checks the flag separately, so a blockUpload call during one phase lets that
        // phase finish but skips the later ones.
        val results = mutableListOf<DealerState>()
        // First, we upload data that doesn't require any previously uploaded data,
        // then recorded tracks, and then images
        if (!uploading) {
            results += uploadIndependentData(uploadData, scope)
        }
        if (!uploading) {
            results += uploadRecordedTracks(uploadData, scope)
        }
        if (!uploading) {
            results += uploadTrackImages(uploadData, scope)
        }

        // We check if there are any failed to reupload those later if needed
        if (results.any { it is DealerState.Failed }) {
            // Failures are only recorded here; nothing in this method retries them.
            running.postValue(true)
        }

        // Runs even after failures, resetting the toast and counters and clearing the block flag.
        stopUpload()

        DircFeatureLog.getLogger().fine("Everything uploaded")
    }

    /**
     * Also called by the blockUpload watchdog and by the guard in runUpload; it cancels no upload
     * jobs already started and only resets the shown state and the flag.
     */
    fun stopUpload() {
        DircFeatureLog.getLogger().info("stop upload")
        total.postValue(0)
        progress.postValue(0)
        // Uploads still finishing after this reset post progress counting up from 1 again.
        deletedCount.set(0)

        toastMessageService.removeToast(ToastMessageService.ToastMessageType.DIRC_UPLOAD)
        // Clearing the flag lets the next runUpload pass run all phases.
        uploading = false
    }
}
