/*
 * Builds a LiveData of TripDetails for one track id by asking TripDetailsUseCase for five separate
 * sources and merging them with combineLatest5. createLiveData only turns its untyped parameter
 * into a Long for loadDetails.
 */
package com.torvatec.connride.domain.trip.details

import androidx.lifecycle.LiveData
import com.torvatec.connride.domain.trip.TripDetailsUseCase
import com.torvatec.connride.livedata.combineLatest5
import com.torvatec.connride.ui.activity.RecordedTrackSegmentMapper
import com.torvatec.connride.usecase.UseCase

/**
 * Fetch all relevant trip details data from the [fetchTripUseCase]
 */
class FetchTripDetailsUseCase(
        private val fetchTripUseCase: TripDetailsUseCase
) : UseCase<Any, TripDetails?>() {

    /**
     * The parameter must be a Number, so an Int or a Long id both work and anything else fails the
     * cast.
     */
    override fun createLiveData(parameter: Any): LiveData<TripDetails?> =
        loadDetails(trackId = (parameter as Number).toLong())

    protected fun loadDetails(trackId: Long): LiveData<TripDetails?> {
        val track = fetchTripUseCase.getTrack(trackId)
        val bike = fetchTripUseCase.getBikeForTrackId(trackId)
        val trackImages = fetchTripUseCase.getTrackInfos(trackId)
        val trackDetails = fetchTripUseCase.getTrackKeys(trackId)
        val trackSummary = fetchTripUseCase.getBike(trackId)

        return track.combineLatest5(
                bike,
                trackImages,
                trackDetails,
                trackSummary
        ) { track, bike, trackImages, details, trackSummary ->
            if(track==null || trackSummary==null)
                return@combineLatest5 null
            val segments = RecordedTrackSegmentMapper.toSegments(details)
            TripDetails(track, bike, trackImages.orEmpty(), segments, trackSummary)
        }
    }
}
