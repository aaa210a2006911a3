/*
 * Applies the result of an update-track mutation to local storage and then reports the sync
 * outcome. If the response flags the track as deleted, it is removed locally by uniqueId.
 * Otherwise the local track is overwritten with the cloud fields, marked synced, and its segments
 * are updated. Errors are checked only after this, so a response carrying both data and errors
 * still writes its data.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.UpdateCloudRecordedTrackMutation
import com.apollographql.apollo.api.Response
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.utils.HexUtil
import java.util.Date

internal suspend fun DircFeatureUploadTrackRepository.handleUpdateResponse(
    response: Response<UpdateCloudRecordedTrackMutation.Data>,
    recordedTrack: RecordedTrack,
    resultLiveData: MutableLiveData<DealerState>,
    segments: List<RecordedTrackSegment>
) {

    // The labelled run lets each early exit skip only the local write, so the status reporting
    // below still runs when the data is missing.
    run update@{
        val cloudTrack = response.data()?.track() ?: return@update
        if (cloudTrack.deleted() == true) {
            cloudTrack.uniqueId()?.let { uniqueId ->
                recordedTrackRepository.deleteTrackByUniqueId(uniqueId)
            }
            return@update
        }

        // With no hash, or a hash that matches no bike, bikeId is null.
        val bikeId = cloudTrack.vinHash()?.let { bikeVinHash ->
            bikeRepository.findByVinHash(HexUtil.hexToBytes(bikeVinHash))?.id
        }

        // Cloud timestamps are in seconds and are multiplied by 1000 for Date, so created 1700
        // becomes Date(1700000). A missing created becomes epoch 0, missing numbers become 0 and a
        // missing favorite becomes false.
        recordedTrackRepository.updateTrack(
            recordedTrack.copy(
                bikeId = bikeId,
                created = Date((cloudTrack.created() ?: 0L) * 1_000),
                finished = cloudTrack.finished()?.let { Date(it * 1_000) },
                favorite = cloudTrack.favorite() ?: false,
                title = cloudTrack.title(),
                lengthInMeters = cloudTrack.lengthInMeters()?.toLong() ?: 0L,
                durationInSeconds = cloudTrack.durationInSeconds()?.toLong() ?: 0L,
                uniqueId = cloudTrack.uniqueId(),
                cloudVersion = cloudTrack.cloudVersion(),
                isSynced = true
            )
        )

        cloudTrack.segments()?.let { cloudSegments ->
            updateTrackSegments(cloudSegments, segments, recordedTrack.id)
        }
    }

    // Both branches update syncStatus before posting to resultLiveData; success resets the posted
    // state to Initial.
    if (response.hasErrors()) {
        syncStatus.onUploadFailed()
        logger.info("AppSync API update track ${recordedTrack.uniqueId} has the following errors: ${response.errors()}")
        resultLiveData.l(DealerState.Failed)
    } else {
        logger.fine("AppSync API updated track ${recordedTrack.uniqueId} in the cloud")
        syncStatus.onUploadSucceeded()
        resultLiveData.l(DealerState.Initial)
    }
}
