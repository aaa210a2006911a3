/*
 * Receives the asynchronous outcome of the create-track mutation and hands it back to the upload
 * repository. It carries the local track, its segments, the result LiveData and a coroutine scope,
 * so the repository can finish the work. A transport failure is logged and reported with an error
 * message built from the HTTP status code. Any response, with or without GraphQL errors, goes to
 * the repository's creation handler.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.CreateCloudRecordedTrackMutation
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import kotlinx.coroutines.CoroutineScope

/**
 * Result handling for a [CreateCloudRecordedTrackMutation] query.
 */
internal class CreateCallback(
    private val repository: DircFeatureUploadTrackRepository,
    private val resultLiveData: MutableLiveData<DealerState>,
    private val track: RecordedTrack,
    private val segments: List<RecordedTrackSegment>,
    private val scope: CoroutineScope) :
    GraphQLCall.Callback<CreateCloudRecordedTrackMutation.Data?>() {

    override fun onFailure(e: ApolloException) {
        repository.logger.warning("AppSync API failed: Could not store tracks: ${e.message}")
        // The message comes from the repository's create error origin, given the status code read
        // from the exception.
        repository.reportFailure(
            resultLiveData, e,
            repository.createItemErrorOrigin.createMessage(getHttpStatusCode(e)))
    }

    override fun onResponse(response: Response<CreateCloudRecordedTrackMutation.Data?>) {
        repository.handleCreationResponse(track, segments, resultLiveData, response, scope)
    }
}
