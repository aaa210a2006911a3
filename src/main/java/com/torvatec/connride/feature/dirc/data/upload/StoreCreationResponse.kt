/*
 * Applies a create-track mutation response to local storage and publishes the outcome. When the
 * response carries a created track, the local track is rewritten with the server's fields and
 * marked synced. Any returned segments are then uploaded against the local track id. Separately,
 * the response's GraphQL errors decide whether success or failure is counted and whether Initial
 * or Failed is posted.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.CreateCloudRecordedTrackMutation
import com.apollographql.apollo.api.Response
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import java.util.Date

internal suspend fun DircFeatureUploadTrackRepository.storeCreationResponse(
    response: Response<CreateCloudRecordedTrackMutation.Data?>,
    track: RecordedTrack,
    segments: List<RecordedTrackSegment>,
    resultLiveData: MutableLiveData<DealerState>
) {
    response.data()?.createCloudRecordedTrack()?.let { data ->
        val updated = track.copy(
            bikeId = track.bikeId,
            created = Date(1_000 * (data.createdAt() ?: 0)),
            favorite = data.favorite() ?: false,
            finished = data.finishedAt()?.let { Date(1_000 * it) },
            lengthInMeters = (data.lengthInMeters() ?: 0.0).toLong(),
            customTitle = data.title(),
            durationInSeconds = (data.durationInSeconds() ?: 0).toLong(),
            uniqueId = data.itemId(),
            cloudVersion = data.version(),
            isSynced = true)
        recordedTrackRepository.updateTrack(updated)

        data.segments()?.let { uploadTrackSegments(it, segments, track.id) }
    }

    // Data and errors are checked independently, so a response with both can update the track and
    // still post Failed.
    if (!response.hasErrors()) {
        logger.fine("AppSync API created tracks with itemId ${response.data()?.createCloudRecordedTrack()?.itemId()}")
        uploadStatistics.reportSuccess()
        resultLiveData.postValue(DealerState.Initial)
    } else {
        uploadStatistics.reportFailure()
        logger.info(
            "AppSync API create track ${response.data()?.createCloudRecordedTrack()?.itemId() ?: track.title} has the following errors: ${response.errors()}")
        resultLiveData.postValue(DealerState.Failed)
    }
}
