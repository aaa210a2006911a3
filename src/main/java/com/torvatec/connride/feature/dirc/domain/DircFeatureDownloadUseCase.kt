/*
 * Downloads missing cloud files for recorded track segments, for images when the image setting is
 * on, and for planned routes, and reports progress through LiveData. downloadMissingFiles loads
 * the pending items, then runs the segment and image batch before the route batch. Each batch adds
 * its item count to a shared total, shows a progress toast sized in bytes, and starts its
 * downloads concurrently under one shared semaphore. Each download that actually runs raises a
 * shared completed count, and a batch calls reset when completed equals total. cancel makes
 * downloads that have not yet started return Empty until reset clears the flag.
 */
package com.torvatec.connride.feature.dirc.domain

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.feature.dirc.FileResult
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType.DIRC_DOWNLOAD
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import java.util.concurrent.atomic.AtomicInteger
import com.torvatec.connride.feature.dirc.domain.DircFeatureDownloadLogger.logger

class DircFeatureDownloadUseCase(
    private val toastService: ToastMessageService,
    private val recordedTrackRepo: RecordedTrackRepository,
    private val routeRepo: PlannedRouteRepository,
    private val dircFeatureCloudFilesRepository: DircFeatureCloudFilesRepository,
    private val dircFeatureSettingsRepo: DircFeatureSettingsRepository
) : KoinComponent {
    /**
     * Set by cancel and read before each download starts; only reset clears it, so downloads stay
     * skipped until then.
     */
    private var cancelled = false
    /**
     * One semaphore per instance, so concurrent calls to the public download methods share the
     * same limit of six running downloads.
     */
    private val semaphore = Semaphore(NUMBER_OF_SEMAPHORE_PERMITS)

    val totalLive = MutableLiveData(0)
    val errorLive = MutableLiveData(false)
    val completedLive = MutableLiveData(0)
    /**
     * Atomic because downloads in concurrent coroutines increment it; completedLive and totalLive
     * only mirror these counters through postValue.
     */
    private val completedCount = AtomicInteger(0)
    private val totalCount = AtomicInteger(0)
    val segmentsWithoutFilesLive = MutableLiveData(0)
    val routesWithoutFilesLive = MutableLiveData(0)
    val imagesWithoutFilesLive = MutableLiveData(0)
    /**
     * -1 means no track of the current batch has finished yet; it is set to a track id once that
     * track's last pending segment succeeds.
     */
    val currentTrackIdLive = MutableLiveData(-1L)

    fun cancel() {
        cancelled = true
    }

    /**
     * Segments and images are finished before routes start, and images are only fetched when the
     * download-images setting is enabled.
     */
    suspend fun downloadMissingFiles() {
        val segmentsToDownload = recordedTrackRepo.getAllSegments()
        val imagesToDownload =
            if (dircFeatureSettingsRepo.isDownloadImagesEnabled()) recordedTrackRepo.getNotDownloadedImages() else listOf()
        val routesToDownload = routeRepo.getPlannedRoutesWithMissingTrackAndWaypoints()

        if (segmentsToDownload.isNotEmpty() || imagesToDownload.isNotEmpty()) {
            downloadSegmentsAndImages(segmentsToDownload, imagesToDownload)
        }

        if (routesToDownload.isNotEmpty()) {
            downloadPlannedRoutes(routesToDownload)
        }
        logger.fine("Everything downloaded")
    }

    suspend fun downloadPlannedRoutes(plannedRoutes: List<PlannedTrack>): List<FileResult> {
        // Runs even for an empty list, and a count of zero added to a zero total still clears
        // errorLive and completedLive.
        addToTotal(plannedRoutes.size)

        return if (plannedRoutes.isNotEmpty()) downloadRoutes(plannedRoutes) else listOf()
    }

    suspend fun downloadSegmentsAndImages(
        segments: List<RecordedTrackSegment>,
        images: List<RecordedTrackImage>
    ): List<FileResult> {
        addToTotal(segments.size + images.size)

        return if (segments.isNotEmpty() || images.isNotEmpty()) downloadTracks(
            segments,
            images
        ) else emptyList()
    }

    private suspend fun downloadRoutes(plannedRoutes: List<PlannedTrack>) = coroutineScope {
        // A null filesize counts as 0 bytes, so routes of 100, null and 50 bytes give a maximum
        // progress of 150.
        val size = plannedRoutes.sumBy { it.filesize ?: 0 }
        var currentProgress = 0
        val progressSizeInBytes = MutableLiveData(size)
        val currentProgressCounter = MutableLiveData(currentProgress)
        toastService.showToast(
            LiveDataFactory.newLiveDataWithValue(get<Context>().getString(DircResources.downloadingRoutes)),
            progress = currentProgressCounter,
            maxProgress = progressSizeInBytes,
            type = DIRC_DOWNLOAD
        )
        val result = plannedRoutes.mapAsyncWithPermit {
            val res = dircFeatureCloudFilesRepository.downloadPlannedRouteFile(it)
            currentProgress += it.filesize ?: 0
            // The downloads run on IO threads (the sync service, storeRoutes), so the values are posted.
            currentProgressCounter.postValue(currentProgress)
            incrementCompleted()
            res
        }.awaitAll()

        // Loading is not treated as an error; any other result, including Empty from a cancelled
        // download, sets errorLive.
        if (result.any { it !is FileResult.Success && it !is FileResult.Loading })
            errorLive.postValue(true)

        // Counts posted only while the sync service reports resumed; for results [Success,
        // Loading, Empty] this posts 1 and errorLive becomes true.
        if (DircFeatureSynchronizationService.isResumed())
            routesWithoutFilesLive.postValue(result.count { it is FileResult.Loading })

        toastService.removeToast(DIRC_DOWNLOAD)

        // Resets only when every counted item is complete; with 3 segments and 2 images, total and
        // completed both reach 5, so the counters clear before the routes batch adds its own
        // total.
        checkIfAllDone()
        logger.fine("Routes downloaded")

        result
    }

    private suspend fun downloadTracks(
        segments: List<RecordedTrackSegment>,
        images: List<RecordedTrackImage>
    ) = coroutineScope {
        val size = segments.sumBy { it.filesize ?: 0 } + images.sumBy { it.filesize ?: 0 }
        var currentProgress = 0
        var segmentsWithoutFiles = 0
        var imagesWithoutFiles = 0
        val progressSizeInBytes = MutableLiveData(size)
        val currentProgressCounter = MutableLiveData(currentProgress)
        toastService.showToast(
            LiveDataFactory.newLiveDataWithValue(get<Context>().getString(DircResources.downloadingTracks)),
            progress = currentProgressCounter,
            maxProgress = progressSizeInBytes,
            type = DIRC_DOWNLOAD
        )
        // Cleared at batch start so observers do not see a track id from the previous batch.
        currentTrackIdLive.postValue(-1L)

        // Track id -> ids of its segments that are still to be downloaded
        val tracksSegmentMap = HashMap<Long, MutableList<Long>>()
        // For example, segments (track 7, id 1), (7, 2) and (9, 3) give {7: [1, 2], 9: [3]}.
        for (s in segments) tracksSegmentMap.getOrPut(s.trackId) { mutableListOf() }.add(s.id)

        val deferredSegments = segments.mapAsyncWithPermit {
            val res = dircFeatureCloudFilesRepository.downloadTrackSegmentFile(it)
            currentProgress += it.filesize ?: 0
            currentProgressCounter.postValue(currentProgress)
            incrementCompleted()
            when (res) {
                is FileResult.Loading -> segmentsWithoutFiles += 1
                is FileResult.Success -> {
                    val remainingSegmentIds = tracksSegmentMap[it.trackId]
                    // Only a Success removes the id, so a track with a Loading or failed segment
                    // never empties and is never posted.
                    remainingSegmentIds?.remove(it.id)
                    // All segments of this track are downloaded
                    if (remainingSegmentIds?.size == 0) currentTrackIdLive.postValue(it.trackId)
                }
                else -> Unit
            }
            res
        }

        val deferredImages = images.mapAsyncWithPermit {
            val res = dircFeatureCloudFilesRepository.downloadImageFile(it)
            // Stores the file name the download returned when it differs from the image's saved
            // uri.
            if (res is FileResult.Success && res.fileName != (it.uriString))
                recordedTrackRepo.updateImage(it.copy(uriString = res.fileName))
            currentProgress += it.filesize ?: 0
            currentProgressCounter.postValue(currentProgress)
            incrementCompleted()
            if (res is FileResult.Loading) imagesWithoutFiles += 1
            res
        }

        // All downloads were started already; this only waits for them, and results keep segment
        // order first, then image order.
        val result = (deferredSegments + deferredImages).awaitAll()

        if (DircFeatureSynchronizationService.isResumed())
            segmentsWithoutFilesLive.postValue(segmentsWithoutFiles)
        if (DircFeatureSynchronizationService.isResumed())
            imagesWithoutFilesLive.postValue(imagesWithoutFiles)

        if (result.any { it !is FileResult.Success && it !is FileResult.Loading })
            errorLive.postValue(true)

        toastService.removeToast(DIRC_DOWNLOAD)

        checkIfAllDone()
        logger.fine("Tracks downloaded")

        result
    }

    // Starts one download per element, with at most NUMBER_OF_SEMAPHORE_PERMITS running at once;
    // once cancelled, the remaining elements are skipped with FileResult.Empty
    private suspend fun <T> List<T>.mapAsyncWithPermit(method: suspend (input: T) -> FileResult) =
        coroutineScope {
            // Every async starts at once and waits on the semaphore for a permit.
            map {
                async {
                    semaphore.acquire()
                    try {
                        // The flag is checked after a permit is taken, so downloads already
                        // running finish, and a skipped element never reaches the
                        // incrementCompleted call inside method.
                        if (cancelled) FileResult.Empty else method(it)
                    } finally {
                        // In finally so the permit is returned even when method throws.
                        semaphore.release()
                    }
                }
            }
        }

    private fun incrementCompleted() {
        completedLive.postValue(completedCount.incrementAndGet())
    }

    private fun addToTotal(count: Int) {
        // A zero total marks the first batch after a reset, so the error and completed values from
        // the earlier run are cleared.
        if (totalCount.get() == 0) {
            errorLive.postValue(false)
            completedLive.postValue(0)
        }

        totalLive.postValue(totalCount.addAndGet(count))
    }

    private fun checkIfAllDone() {
        if (totalCount.get() == completedCount.get()) reset()
    }

    /**
     * Also called by checkIfAllDone; besides the counters it removes the toast and clears the
     * cancelled flag.
     */
    fun reset() {
        totalCount.set(0)
        totalLive.postValue(totalCount.get())
        completedCount.set(0)
        completedLive.postValue(completedCount.get())
        toastService.removeToast(DIRC_DOWNLOAD)
        cancelled = false
    }

    companion object {
        private const val NUMBER_OF_SEMAPHORE_PERMITS = 6
    }
}
