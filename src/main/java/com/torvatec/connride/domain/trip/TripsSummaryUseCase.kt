/*
 * Builds one summary item from three repository streams: the last track id, the track count and a
 * summary image.
 */
package com.torvatec.connride.domain.trip

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.ui.status.cards.TrackSummaryItem
import com.torvatec.connride.usecase.UseCase

class TripsSummaryUseCase(
    private val trackRepository: RecordedTrackRepository
) : UseCase<Unit, TrackSummaryItem>() {

    /**
     * Null inputs become defaults; for example, with no tracks yet, a null count and a null id
     * give TrackSummaryItem(0, 0, image URI or null).
     */
    override fun createLiveData(parameters: Unit): LiveData<TrackSummaryItem> =
            combineLatest3(
                    trackRepository.observeLastTrackId(),
                    trackRepository.observeTrackCount(),
                    trackRepository.observeTrackSummaryImage()
            ) { lastTripId: Long?, tracksCount: Int?, tripSummaryImage ->
                TrackSummaryItem(
                        tracksCount ?: 0,
                        lastTripId ?: 0,
                        tripSummaryImage?.uriString
                )
            }
}
