/*
 * Receives the asynchronous outcome of the update-track mutation and routes it back to the upload
 * repository. A transport failure is logged with the track's unique id. It is then reported with a
 * message that the update error origin builds from the HTTP status code. Any response, including
 * one with GraphQL errors, goes to the repository's update handler with the track, its segments,
 * the result LiveData and the scope.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.UpdateCloudRecordedTrackMutation
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import kotlinx.coroutines.CoroutineScope

/**
 * Result handling for a [UpdateCloudRecordedTrackMutation] query.
 */
internal class UpdateCallback(
    private val repository: DircFeatureUploadTrackRepository,
    private val track: RecordedTrack,
    private val resultLiveData: MutableLiveData<DealerState>,
    private val segments: List<RecordedTrackSegment>,
    private val scope: CoroutineScope) :
    GraphQLCall.Callback<UpdateCloudRecordedTrackMutation.Data?>() {

    override fun onFailure(e: ApolloException) {
        repository.logger.warning("AppSync API failed to update track ${track.uniqueId}")
        repository.reportFailure(
            resultLiveData, e,
            repository.updateItemErrorOrigin.createMessage(getHttpStatusCode(e)))
    }

    override fun onResponse(response: Response<UpdateCloudRecordedTrackMutation.Data?>) {
        repository.handleUpdateResponse(track, segments, resultLiveData, response, scope)
    }
}
