/*
 * Filters the repository's observed list of recorded tracks by an optional date and optional
 * search text, publishing the result as non-null LiveData. Each source emission, date change or
 * search-text change reruns applyFilters over the latest full list, so both filters always apply
 * together.
 */
package com.torvatec.connride.domain.trip

import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.utils.matches
import org.joda.time.LocalDate

class DisplayRecordedTracksUseCase(private val recordedTrackRepository: RecordedTrackRepository) {
    private val recordedTracks = recordedTrackRepository.observeAllTracks()
    /**
     * Starts as an empty list, so observers get a value before the repository emits.
     */
    private val mutableDisplayedTracks = LiveDataFactory.newNonNullMediator<List<RecordedTrack>>(emptyList())

    val displayedTracks: NonNullLiveData<List<RecordedTrack>>
        get() = mutableDisplayedTracks

    private var dateFilter: LocalDate? = null

    var searchText: String? = null
        set(value) {
            field = value
            applyFilters()
        }

    private fun matchesDateFilter(recordedTrack: RecordedTrack): Boolean {
        val dateFilter = dateFilter
        // The created timestamp becomes a LocalDate, so a track matches when its day equals the
        // filter day at any time of day; a null filter passes every track.
        return if (dateFilter == null) true else LocalDate.fromDateFields(recordedTrack.created) == dateFilter
    }

    private fun matchesSearchText(recordedTrack: RecordedTrack): Boolean {
        val searchText = searchText
        // Null, empty or whitespace-only text passes every track.
        return if (searchText.isNullOrBlank()) true else recordedTrack.title.matches(searchText)

    }

    init {
        mutableDisplayedTracks.addLiveDataSource(recordedTracks) {
            applyFilters()
        }
    }

    suspend fun loadTrackPoints(recordedTrackId: Long) = recordedTrackRepository.getAllSegmentsWithPoints(recordedTrackId)

    fun setDateFilter(date: LocalDate?) {
        dateFilter = date
        applyFilters()
    }

    private fun applyFilters() {
        mutableDisplayedTracks.setValue(
                recordedTracks.value?.let { tracks -> tracks.filter {
                    matchesSearchText(it) && matchesDateFilter(it)
                }
                } ?: emptyList()
        )
    }
}
