/*
 * Builds trip-details LiveData that shows the stored trip at once and, when the sync status next
 * reports false, downloads track files for segments that have a filename but no points, then feeds
 * the details again. getTripDetails creates the MediatorLiveData and passes it to createObserver,
 * which registers at most one sync-status observer per trip. That observer unregisters itself on
 * its first false value and runs the work in the caller's scope. tripDetailsLiveData lets a second
 * request for the same trip mirror a download already in progress instead of starting another one.
 */
package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.trip.details.FetchTripDetailsUseCase
import com.torvatec.connride.domain.trip.details.TripDetailsResult
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegmentWithPoints
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class DircFeatureTripDetailsUseCase(
        private val fetchTripUseCase: FetchTripDetailsUseCase,
        private val loginStatusUseCase: LoginStatusUseCase,
        private val syncStatusUseCase: DircFeatureSyncStatusUseCase,
        private val vdsRepository: RecordedTrackRepository
): KoinComponent {

    /**
     * Results of downloads in progress, keyed by trip id. An entry exists only from the moment
     * null is posted until the download returns.
     */
    private val tripDetailsLiveData = ConcurrentHashMap<Long, LiveData<TripDetailsResult?>>()
    /**
     * Holds at most one sync-status observer per trip. createObserver checks it before
     * registering, and removeObserver uses it to unregister.
     */
    private val tripObservers = ConcurrentHashMap<Long, Observer<Boolean>>()
    private val job: Job = get("dircJob")
    /**
     * Combines the IO dispatcher with the job named "dircJob" from Koin, so downloads started
     * through downloadMissingFiles run under that job.
     */
    private val scope = CoroutineScope(CoroutineDispatchers.io + job)

    /**
     * Does nothing when no observer is registered for the trip, because remove then returns null.
     */
    fun removeObserver(tripId: Long) {
        tripObservers.remove(tripId)?.let { observer ->
            syncStatusUseCase.downloadingFiles.removeObserver(observer)
        }
    }

    fun getTripDetails(tripId: Long, scope: CoroutineScope): LiveData<TripDetailsResult?> {
            val liveData = MediatorLiveData<TripDetailsResult?>()
            // The stored details are wrapped as Success straight away, before any missing files
            // are downloaded.
            liveData.addSource(fetchTripUseCase.execute(tripId)) {
                    liveData.postValue(TripDetailsResult.Success(it))
            }
            // If an observer is already registered for this trip, none is created here, so this
            // LiveData only gets the stored details.
            createObserver(tripId, scope, liveData)
            return liveData
    }

    /**
     * Synchronization makes the check and the put below one step, so two concurrent calls cannot
     * both register an observer for the same trip.
     */
    @Synchronized
    private fun createObserver(
            tripId: Long, scope: CoroutineScope,
            result: MediatorLiveData<TripDetailsResult?>
    ) {
            if (tripObservers[tripId] == null) {
                    val observer = object : Observer<Boolean> {
                            override fun onChanged(value: Boolean?) {
                                    // Only false starts the work, while true and null are ignored.
                                    // The observer is removed first, so the work runs once for
                                    // each registration.
                                    if (value == false) {
                                            removeObserver(tripId)
                                            scope.launch {
                                                    // Download track files of segments that have a file but no points
                                                    val segments = vdsRepository.getAllSegmentsWithPoints(
                                                            tripId)
                                                    // A segment is selected only when it has no points
                                                    // and a non-empty filename. Segments that have
                                                    // points, or a null or empty filename, are skipped.
                                                    val missingFileSegments = segments.filter {
                                                            it.points.isEmpty() && !it.filename.isNullOrEmpty()
                                                    }

                                                    if (missingFileSegments.isNotEmpty()) {
                                                            // When not logged in, Idle is posted and the
                                                            // coroutine returns before the final fetch, so the
                                                            // details are not fetched again.
                                                            if (!loginStatusUseCase.isLoggedIn()) {
                                                                    // We are not logged in. Don't do anything. The details will be shown with empty tracks
                                                                    result.postValue(TripDetailsResult.Idle)
                                                                    return@launch
                                                            }

                                                            // Another request is already downloading this trip,
                                                            // so its result is mirrored into this one. addSource
                                                            // runs on the main dispatcher, and returning skips
                                                            // both the download and the final fetch here.
                                                            if (tripDetailsLiveData.containsKey(tripId)) {
                                                                    val liveData = tripDetailsLiveData.getValue(tripId)
                                                                    withContext(CoroutineDispatchers.main) {
                                                                            result.addSource(liveData) {
                                                                                    result.postValue(it)
                                                                            }
                                                                    }
                                                                    return@launch
                                                            }

                                                            // Null is posted while the download runs, and this
                                                            // result becomes the shared one for later requests.
                                                            result.postValue(null)
                                                            tripDetailsLiveData[tripId] = result

                                                            // Suspend until the download is finished
                                                            val fileResults = downloadMissingFiles(
                                                                    missingFileSegments
                                                            )

                                                            // The entry is removed once the download returns,
                                                            // whether it succeeded or failed, so a later request
                                                            // starts its own download.
                                                            tripDetailsLiveData.remove(tripId)

                                                            // Report if any download failed
                                                            if (fileResults.any { it !is FileResult.Success }) {
                                                                    // After this, the code still falls through to the
                                                                    // final fetch below, which posts Success again.
                                                                    result.postValue(TripDetailsResult.DownloadFailed)
                                                            }
                                                    }

                                                    // Fetch the details once the missing files were handled,
                                                    // sources are added on the main dispatcher
                                                    withContext(CoroutineDispatchers.main) {
                                                            // Reached when no files were missing or after this
                                                            // request's own download. A further source is added,
                                                            // and the one added in getTripDetails stays
                                                            // attached.
                                                            result.addSource(
                                                                    fetchTripUseCase.execute(tripId)
                                                            ) { details ->
                                                                    result.postValue(TripDetailsResult.Success(details))
                                                            }
                                                    }
                                            }
                                    }
                            }
                    }
                    tripObservers[tripId] = observer
                    syncStatusUseCase.downloadingFiles.observeForever(observer)
            }
    }

    /**
     * Maps each segment to a RecordedTrackSegment carrying only id, trackId and filename, and
     * passes the list to DircSyncer from Koin. The call runs under this class's IO dispatcher and
     * job, and the caller suspends until the list of FileResult is returned.
     */
    private suspend fun downloadMissingFiles(
            segments: List<RecordedTrackSegmentWithPoints>
    ): List<FileResult> {
            val dircSyncer: DircSyncer = get()
            return withContext(scope.coroutineContext) {
                    dircSyncer.mapTracks(segments.map {
                            RecordedTrackSegment(
                                    id = it.id,
                                    trackId = it.trackId,
                                    filename = it.filename
                            )
                    })
            }
    }

}
