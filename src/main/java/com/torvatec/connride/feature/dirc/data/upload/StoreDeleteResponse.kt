/*
 * Turns a delete-track mutation response into a new local track and segment list, then hands them
 * with the deletable item to replaceLocalTrack. The bike is found by converting the returned hex
 * VIN hash to bytes and looking it up. A missing hash or an unknown bike leaves bikeId null. When
 * the response has no track data, nothing is done and no state is posted here.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.DeleteCloudRecordedTrackMutation
import com.apollographql.apollo.api.Response
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.utils.HexUtil
import java.util.Date

internal suspend fun DircFeatureUploadTrackRepository.storeDeleteResponse(
    response: Response<DeleteCloudRecordedTrackMutation.Data?>,
    item: DeletableObject,
    resultLiveData: MutableLiveData<DealerState>
) {
    response.data()?.deleteCloudRecordedTrack()?.let { data ->
        val bikeId = data.vinHash()?.let { bikeRepository.findByVinHash(HexUtil.hexToBytes(it))?.id }

        val track = RecordedTrack(
            bikeId = bikeId,
            created = Date(1_000 * (data.createdAt() ?: 0)),
            favorite = data.favorite() ?: false,
            finished = data.finishedAt()?.let { Date(1_000 * it) },
            lengthInMeters = (data.lengthInMeters() ?: 0.0).toLong(),
            customTitle = data.title(),
            durationInSeconds = (data.durationInSeconds() ?: 0).toLong(),
            uniqueId = data.itemId(),
            cloudVersion = data.version(),
            isSynced = true)

        val segments = data.segments()?.map {
            RecordedTrackSegment(
                trackId = 0L,
                uniqueId = it.uniqueId(),
                isSynced = true,
                filename = it.filename(),
                filesize = it.filesize())
        }

        replaceLocalTrack(item, track, segments, resultLiveData)
    }
}
