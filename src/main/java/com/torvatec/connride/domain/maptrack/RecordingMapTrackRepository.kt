/*
 * Keeps an in-memory map from segment id to positions of the track being recorded, for drawing on
 * the map. The current-track LiveData is combined with the show-on-map flag, and an observer
 * resets the map whenever the result turns null or its track id changes. onLocationLogged seeds
 * the map from stored segments when it is empty and otherwise appends to that segment's list.
 * Updates run as coroutines on one dedicated thread, so they never run in parallel.
 */
package com.torvatec.connride.domain.maptrack

import settings.FeatureFlags
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import com.torvatec.connride.livedata.LiveDataMerger
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import recording.RecordedTrack
import java.util.concurrent.Executors
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RecordingMapTrackRepository(
    private val recordedTrackRepository: RecordedTrackRepository
) : CoroutineScope {

    /**
     * distinctUntilChanged passes on only real changes of the flag value.
     */
    private val showRecordingTrackOnMap: LiveData<Boolean> =
        FeatureFlags.isShowRecordingTrackOnMapLiveData.distinctUntilChanged()

    private val segmentObserver = Observer<RecordedTrack?> { onTrackUpdated(this, it) }
    /**
     * Track last seen by the observer, compared by id to tell a new recording from an update of
     * the same one.
     */
    private var lastTrack: RecordedTrack? = null

    private val mergedTrackLiveData = LiveDataMerger.combine(
        recordedTrackRepository.currentTrackLiveData(),
        showRecordingTrackOnMap
    ) { track, showOnMap ->
        track.filterByVisibility(showOnMap)
    }

    private val dispatcher = Executors.newSingleThreadExecutor { Thread(it).apply { name = "RecordingMapTrackRepository" } }.asCoroutineDispatcher()
    private val job = Job()
    override val coroutineContext: CoroutineContext = dispatcher + job

    private val mutableTracks = MutableStateFlow(mutableMapOf<Long, List<GeoPosition>>())
    val tracks: StateFlow<MutableMap<Long, List<GeoPosition>>> = mutableTracks

    init {
        // observeForever has no lifecycle owner, so the observer stays registered for the
        // repository's whole life.
        mergedTrackLiveData.observeForever(segmentObserver)
    }

    private fun onRecordedTrackChanged(track: RecordedTrack?) {
        logger.fine { "onRecordedTrackChanged: $track" }
        reset()
    }

    fun onLocationLogged(segment: RecordedTrackSegment, position: GeoPosition) {
        // Only an explicit false skips the update; a null flag value still lets positions through.
        if (showRecordingTrackOnMap.value == false) return

        launch {
            // Working on a copy leaves the map already published in tracks untouched until the new
            // one is emitted.
            val tracks = mutableTracks.value.toMutableMap()
            if (tracks.isEmpty()) {
                // Nothing cached yet: load the positions already stored for this track
                recordedTrackRepository.loadSegmentsWithPositions(segment.trackId, 5) { tracksWithPosition ->
                    tracksWithPosition.forEach { segmentWithPosition ->
                        val key = segmentWithPosition.segmentId
                        val value = segmentWithPosition.positions.mapNotNull { it.toGeoPosition() }
                        tracks[key] = value
                    }
                }
            } else {
                val list = tracks[segment.segmentId] ?: emptyList()
                val lastPosition = list.lastOrNull()
                if (lastPosition == null) {
                    tracks[segment.segmentId] = listOf(position)
                } else if (lastPosition.distanceTo(position) > 0) {
                    val value = list + position
                    tracks[segment.segmentId] = value
                }
            }
            mutableTracks.emit(tracks)
        }
    }

    fun reset() {
        launch {
            mutableTracks.emit(mutableMapOf())
        }
    }

    companion object {
        private val logger = Logger.getLogger("RecordingMapTrackRepository")

        private fun RecordedTrack?.filterByVisibility(showOnMap: Boolean?): RecordedTrack? {
            // A null flag, before any value has arrived, counts as hidden, so the merged value is
            // null and the map is reset.
            if (showOnMap != true) {
                logger.fine { "showRecordingTrackOnMap is false, ignoring track" }
                return null
            }
            return this
        }

        private fun onTrackUpdated(repository: RecordingMapTrackRepository, track: RecordedTrack?) {
            when {
                track == null -> repository.onRecordedTrackChanged(null)
                // Example: two updates for track 7 reset only on the first; switching to track 8
                // resets again.
                repository.lastTrack?.id != track.id -> repository.onRecordedTrackChanged(track)
                else -> Unit
            }
            repository.lastTrack = track
        }
    }
}
