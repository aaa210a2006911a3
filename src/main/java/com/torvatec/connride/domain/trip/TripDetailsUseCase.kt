/*
 * Gathers LiveData streams for one track id: the track, its images, its segments with points, its
 * sync summary and its bike. Most calls pass straight to the track repository; only the bike
 * lookup chains the track stream into the bike repository.
 */
package com.torvatec.connride.domain.trip

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegmentWithPoints
import com.torvatec.connride.persistence.room.entity.RecordedTrackSummary

class TripDetailsUseCase(
    private val recordedTrackRepository: RecordedTrackRepository,
    private val bikeRepository: BikeRepository2
) {

    /**
     * switchMap re-subscribes on each track emission; for example, a track with bikeId 7 switches
     * to bike 7's LiveData and drops the previous bike source.
     */
    fun getBikeForTrackId(trackId: Long): LiveData<Bike?> =
            Transformations.switchMap(getTrack(trackId)) { bikeForTrack(it) }

    fun getTrack(trackId: Long): LiveData<RecordedTrack?> =
            recordedTrackRepository.observeTrack(trackId)

    fun getTrackInfos(trackId: Long): LiveData<List<RecordedTrackImage>> =
            recordedTrackRepository.observeAllTrackImages(trackId)

    fun getTrackKeys(trackId: Long): LiveData<List<RecordedTrackSegmentWithPoints>> =
            recordedTrackRepository.observeSegmentsWithPoints(trackId)

    fun getBike(trackId: Long): LiveData<RecordedTrackSummary?> = recordedTrackRepository.observeTrackSyncState(trackId)

    private fun bikeForTrack(trip: RecordedTrack?): LiveData<Bike?> {
        // A missing track falls back to bike id 0 rather than skipping the lookup.
        val bikeId = trip?.bikeId ?: 0L
        return bikeRepository.getBikeLiveData(bikeId)
    }

}
