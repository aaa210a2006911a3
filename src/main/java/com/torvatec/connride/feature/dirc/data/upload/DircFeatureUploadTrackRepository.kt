/*
 * Uploads locally recorded tracks and their segments to an AppSync GraphQL backend, then writes
 * the server's answer back into the local database; this is the track-specific part of
 * DircFeatureCloudBaseRepository. For create and update, the track's segments are first prepared
 * concurrently. The upload is cancelled unless every segment is synced and has a cloud filename.
 * Otherwise a RideInput or RideInput2 is built from the track and its summary, and the mutation is
 * enqueued. The response handlers run in the supplied CoroutineScope: they store the returned id
 * and version, reconcile local segments against the returned list, update the last sync time and
 * finally post DealerState.Initial. Deletion sends a delete mutation for a DeletableObject, and
 * the loading-state LiveData passed into each call is how callers learn every outcome.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.CreateCloudRecordedTrackMutation
import com.amazonaws.amplify.generated.graphql.DeleteCloudRecordedTrackMutation
import com.amazonaws.amplify.generated.graphql.UpdateCloudRecordedTrackMutation
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.feature.dirc.utils.extensions.toCollectionItem
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.utils.Base64Utils
import com.torvatec.connride.utils.extensions.database.getFirstPosition
import com.torvatec.connride.utils.extensions.database.getImageBytes
import com.torvatec.connride.utils.extensions.database.getLastPosition
import com.torvatec.connride.utils.extensions.database.getTrackSummary
import type.RideInput
import type.RideInput2
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Track lookups, segment preparation and all writes of returned cloud data go through
 * trackRepository, while settingsRepository is shared with the base class and receives the last
 * sync time after each successful mutation.
 */
class DircFeatureUploadTrackRepository(
        private val client: AWSAppSyncClient,
        internal val trackRepository: RecordedTrackRepository,
        private val settingsRepository: DircFeatureSettingsRepository,
        private val bikeRepository: BikeRepository2,
        internal val cloudFilesRepository: DircFeatureCloudFilesRepository,
        private val deletedObjectRepository: DeletableObjectRepository
) : DircFeatureCloudBaseRepository<RecordedTrack>(settingsRepository) {

    /**
     * This is a getter, so Logger.getLogger runs on each access; java.util.logging returns the
     * same logger for the same name, so all messages share one logger.
     */
    override val logger: Logger
        get() = Logger.getLogger(DircFeatureUploadTrackRepository::class.java.name)

    /**
     * Looks the track up by its local database id, not by its cloud uniqueId.
     */
    override suspend fun findCloudItemById(id: Long): RecordedTrack? {
        return trackRepository.getTrackById(id)
    }

    override fun RecordedTrack.getItemId(): Long {
        return id
    }

    /**
     * Both cloud fields must be null. A track with a uniqueId but no cloudVersion, or the reverse,
     * counts as already in the cloud, yet updateLocalItemToCloud will not send it either.
     */
    override fun isNotYetInCloud(item: RecordedTrack): Boolean {
        return (item.uniqueId == null && item.cloudVersion == null)
    }

    /**
     * A track qualifies only when it has unsent local changes (isSynced false) and has been
     * finished; a track still recording, with finished null, is held back.
     */
    override suspend fun isReadyForUpload(item: RecordedTrack): Boolean {
        return !item.isSynced && item.finished != null
    }

    //get tracksegments of local track items, check if they have already been uploaded them to cloud and start uploading if necessary
    private suspend fun prepareTrackSegments(trackId: Long): List<RecordedTrackSegment> {
        // Nullable because prepareTrackSegment may yield null for a segment.
        val trackSegments = mutableListOf<RecordedTrackSegment?>()
        // coroutineScope returns only after every async child has finished; if one
        // prepareTrackSegment call throws, the others are cancelled and the exception reaches the
        // upload method.
        coroutineScope {
            val localTrackSegments = trackRepository.getSegmentsByTrackId(trackId)
            val prepareSegemnts = localTrackSegments.map { localTrackSegment ->
                async {
                    prepareTrackSegment(localTrackSegment)
                }
            }

            // awaitAll keeps the order returned by getSegmentsByTrackId, so the prepared list
            // lines up with the local segment order.
            trackSegments.addAll(prepareSegemnts.awaitAll())
        }

        // Segments for which prepareTrackSegment returned null are dropped, so they are neither
        // checked nor sent.
        return trackSegments.filterNotNull()
    }

    //create local tracksegments of track
    private suspend fun saveCreatedTrackSegments(createdSegments: List<CreateCloudRecordedTrackMutation.TrackSegment>, localSegments: List<RecordedTrackSegment>, trackId: Long) {
        // Each segment returned by the server is matched to an uploaded local segment by uniqueId;
        // entries without an itemId are skipped with a warning.
        createdSegments.forEach {
            if (it.itemId() != null) {
                var localSegment = localSegments.firstOrNull { localSegment ->
                    localSegment.uniqueId == it.itemId()
                }
                //probably unreachable
                if (localSegment == null) {
                    // Falls back to a database lookup when the returned id is not among the
                    // segments that were uploaded.
                    localSegment = trackRepository.getSegmentByUniqueId(it.itemId()!!)
                }
                if (localSegment != null) {
                    // isSynced becomes true, together with the server's filename and version.
                    // The check before upload depends on exactly these two fields.
                    localSegment = localSegment.copy(uniqueId = it.itemId(), isSynced = true, filename = it.filename())
                    trackRepository.deleteSegment(localSegment)
                } else {
                    //probably unreachable
                    logger.info("shouldn't be reachable, after track creation we shouldn't receive back not existing segments")
                    // Creates a new synced segment row for a returned id that exists nowhere
                    // locally, attached to the local track id.
                    val recordedTrackSegment = RecordedTrackSegment(
                            trackId = trackId,
                            isSynced = true,
                            uniqueId = it.itemId(),
                            filename = it.filename())
                    trackRepository.insertRecordedTrackSegment(recordedTrackSegment)
                            ?: logger.warning("Will not save downloaded tracksegment due to missing itemId")
                }
            } else {
                logger.warning("Will not save downloaded tracksegment due to missing itemId")
            }
        }
        //remove old segments
        localSegments.forEach {
            // A local segment whose uniqueId the server did not return is removed by uniqueId. For
            // example, local A and B against returned A removes B. Local segments with a null
            // uniqueId are never removed here.
            if (createdSegments.firstOrNull { createdSegment -> createdSegment.itemId() == it.uniqueId } == null) {
                it.uniqueId?.let { uniqueId -> trackRepository.deleteTrackSegmentByUniqueId(uniqueId) }
            }
        }
    }

    //save result from updating a track to local repository
    private suspend fun saveUpdatedTrackSegments(downloadedTrackSegments: List<UpdateCloudRecordedTrackMutation.TrackSegment>, localSegments: List<RecordedTrackSegment>, trackId: Long) {
        // Uses the same matching as saveCreatedTrackSegments, with one extra rule: a changed cloud
        // filename invalidates data derived from the old file.
        downloadedTrackSegments.forEach {
            if (it.itemId() != null) {
                var localSegment = localSegments.firstOrNull { localSegment ->
                    localSegment.uniqueId == it.itemId()
                }
                //probably unreachable
                if (localSegment == null) {
                    localSegment = trackRepository.getSegmentByUniqueId(it.itemId()!!)
                }
                if (localSegment != null) {
                    //reset end timestamp if the file has changed
                    val endTimestamp = if (localSegment.filename != it.filename()) null else localSegment.endTimestamp
                    val updatedSegment = localSegment.copy(uniqueId = it.itemId(), isSynced = true, filename = it.filename(), endTimestamp = endTimestamp)
                    trackRepository.deleteSegment(updatedSegment)

                    //delete local track points as there is now new track segment
                    if (localSegment.filename != it.filename()) {
                        logger.info("Deleting trackpoints for ${localSegment.uniqueId}. New tracksegment file was added in cloud.")
                        // Track points are removed by the local row id of the segment, not by its
                        // uniqueId.
                        trackRepository.deleteTrackPoints(localSegment.id)
                    }
                } else {
                    //probably unreachable
                    val recordedTrackSegment = RecordedTrackSegment(
                            trackId = trackId,
                            isSynced = true,
                            uniqueId = it.itemId(),
                            filename = it.filename())
                    trackRepository.insertRecordedTrackSegment(recordedTrackSegment)
                            ?: logger.warning("Will not save downloaded tracksegment due to missing itemId")
                }
            } else {
                logger.warning("Will not save downloaded tracksegment due to missing itemId")
            }
        }
        //remove old segments
        localSegments.forEach {
            // Same reconciliation as after creation: a local segment absent from the server's list
            // is removed, unless its uniqueId is null.
            if (downloadedTrackSegments.firstOrNull { downloadedTrackSegment -> downloadedTrackSegment.itemId() == it.uniqueId } == null) {
                it.uniqueId?.let { uniqueId -> trackRepository.deleteTrackSegmentByUniqueId(uniqueId) }
            }
        }
    }

    /**
     * Maps the local track to the create input. Timestamps go from milliseconds to whole seconds
     * by integer division; for example, 1_600_000_123_456 ms becomes 1_600_000_123 s.
     */
    private fun buildCreateInput(localTrack: RecordedTrack, segments: List<RecordedTrackSegment>): RideInput {
        // The summary may be null, in which case every field taken from it is sent as null.
        val summary = localTrack.getTrackSummary()
        val builder = RideInput.builder()
                .title(localTrack.title.takeIf { it.isNotBlank() })
                .bikeId(localTrack.getImageBytes()?.let { Base64Utils.encode(it) } )
                .recording(localTrack.finished?.time == null)
                .isFavorite(localTrack.favorite)
                .startTimestamp(localTrack.created.time / 1000L)
                .endTimestamp(localTrack.finished?.time?.div(1000L))
                .startLat(localTrack.getFirstPosition()?.latitude)
                .startLon(localTrack.getFirstPosition()?.longitude)
                .endLat(localTrack.getLastPosition()?.latitude)
                .endLon(localTrack.getLastPosition()?.longitude)
                .rideDistance(localTrack.lengthInMeters.toDouble())
                .rideTime(localTrack.durationInSeconds.toInt())
                .speedAverageKmh(localTrack.averageSpeed.toDouble())
                .speedMaxKmh(summary?.maxSpeed?.toDouble())
                .temperatureMaxC(summary?.maxTemperatureValue?.valueIn(TemperatureUnit.CELSIUS)?.toDouble())
                .temperatureMinC(summary?.minTemperatureValue?.valueIn(TemperatureUnit.CELSIUS)?.toDouble())
                .elevationMaxM(summary?.maxElevationValue?.roundedMeters()?.toDouble())
                .elevationMinM(summary?.minElevationValue?.roundedMeters()?.toDouble())
                .engineMaxRpm(summary?.maxRpm)
                .leanAngleLeftMax(summary?.minBankingAngle?.toDouble())
                .leanAngleRightMax(summary?.maxBankingAngle?.toDouble())
                .accelerationMax(summary?.maxAccelerationValue?.valueIn(AccelerationUnit.G))
                .decelerationMax(summary?.minAccelerationValue?.valueIn(AccelerationUnit.G))

        // Segments are sent as collection items in prepared order; after the check in the upload
        // methods, each one has a cloud filename.
        builder.trackSegments(segments.map{ it -> it.toCollectionItem() })

        return builder.build()
    }

    /**
     * Builds the same ride fields as buildCreateInput, plus the cloud itemId and the version the
     * track was last stored with.
     */
    private fun buildUpdateInput(localTrack: RecordedTrack, segments: List<RecordedTrackSegment>): RideInput2 {
        val summary = localTrack.getTrackSummary()
        // These casts throw if uniqueId or cloudVersion is null, so callers must check both first,
        // as updateLocalItemToCloud does.
        val itemId = localTrack.uniqueId as String
        // The stored cloud version is sent with the update; handleUpdateResponse then stores the
        // version the server returns.
        val version = localTrack.cloudVersion as Int

        val builder = RideInput2.builder()
                .itemId(itemId)
                .title(localTrack.title.takeIf { it.isNotBlank() })
                .bikeId(localTrack.getImageBytes()?.let { Base64Utils.encode(it) } )
                .recording(localTrack.finished?.time == null)
                .favorite(localTrack.favorite)
                .startTimestamp(localTrack.created.time / 1000L)
                .endTimestamp(localTrack.finished?.time?.div(1000L))
                .startLat(localTrack.getFirstPosition()?.latitude)
                .startLon(localTrack.getFirstPosition()?.longitude)
                .endLat(localTrack.getLastPosition()?.latitude)
                .endLon(localTrack.getLastPosition()?.longitude)
                .rideDistance(localTrack.lengthInMeters.toDouble())
                .rideTime(localTrack.durationInSeconds.toInt())
                .speedAverageKmh(localTrack.averageSpeed.toDouble())
                .speedMaxKmh(summary?.maxSpeed?.toDouble())
                .temperatureMaxC(summary?.maxTemperatureValue?.valueIn(TemperatureUnit.CELSIUS)?.toDouble())
                .temperatureMinC(summary?.minTemperatureValue?.valueIn(TemperatureUnit.CELSIUS)?.toDouble())
                .elevationMaxM(summary?.maxElevationValue?.roundedMeters()?.toDouble())
                .elevationMinM(summary?.minElevationValue?.roundedMeters()?.toDouble())
                .engineMaxRpm(summary?.maxRpm)
                .leanAngleLeftMax(summary?.minBankingAngle?.toDouble())
                .leanAngleRightMax(summary?.maxBankingAngle?.toDouble())
                .accelerationMax(summary?.maxAccelerationValue?.valueIn(AccelerationUnit.G))
                .decelerationMax(summary?.minAccelerationValue?.valueIn(AccelerationUnit.G))
                .version(version)

        builder.trackSegments(segments.map{ it -> it.toCollectionItem() })

        return builder.build()
    }

    /**
     * Preparation runs in the calling coroutine before anything is sent; the network result
     * arrives later on the Apollo callback and is handed to handleCreationResponse.
     */
    override suspend fun createLocalItemInCloud(localTrack: RecordedTrack, loadingStateLiveData: MutableLiveData<DealerState>, scope: CoroutineScope) {

        val trackSegments = prepareTrackSegments(localTrack.id)

        //stop uploading if any track segment has no cloud file
        if (!trackSegments.all { it.isSynced && it.filename != null }) {
            // Under LiveData's rules setValue must run on the main thread, unlike the postValue
            // used in the response handlers.
            loadingStateLiveData.setValue(DealerState.Cancelled)
            return
        }

        val input = buildCreateInput(localTrack, trackSegments)
        val mutation = CreateCloudRecordedTrackMutation.builder().input(input).build()
        client.mutate(mutation).enqueue(object : GraphQLCall.Callback<CreateCloudRecordedTrackMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                // Transport-level failure: the HTTP status, if any, is folded into the create
                // error message.
                reportFailure(loadingStateLiveData, e, createItemErrorOrigin.createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<CreateCloudRecordedTrackMutation.Data>) {
               handleCreationResponse(localTrack, trackSegments, loadingStateLiveData, response, scope)
            }
        })
    }

    override suspend fun updateLocalItemToCloud(localTrack: RecordedTrack, loadingStateLiveData: MutableLiveData<DealerState>, scope: CoroutineScope) {

        // Without both cloud fields there is no cloud item to update, so no mutation is sent and
        // the state is set to Loading rather than Cancelled.
        if (localTrack.uniqueId == null || localTrack.cloudVersion == null) {
            loadingStateLiveData.value = DealerState.Loading
            return
        }

        val trackSegments = prepareTrackSegments(localTrack.id)

        //stop uploading if any track segment has no cloud file
        if (!trackSegments.all { it.isSynced && it.filename != null }) {
            loadingStateLiveData.setValue(DealerState.Cancelled)
            return
        }

        // Both cloud fields are non-null at this point, which the casts in buildUpdateInput rely
        // on.
        val input = buildUpdateInput(localTrack, trackSegments)

        val mutation = UpdateCloudRecordedTrackMutation.builder().input(input).build()
        client.mutate(mutation).enqueue(object : GraphQLCall.Callback<UpdateCloudRecordedTrackMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                // Transport-level failure: the HTTP status, if any, goes into the update error
                // message.
                reportFailure(loadingStateLiveData, e, updateItemErrorOrigin.createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<UpdateCloudRecordedTrackMutation.Data>) {
                handleUpdateResponse(localTrack, trackSegments, loadingStateLiveData, response, scope)
            }
        })
    }

    //updates settings, resets the loading state and removes the deleted object
    private fun finishDelete(item: DeletableObject, loadingStateLiveData: MutableLiveData<DealerState>) {
        // The mutation's callback is not the main thread, so the state is posted. The deletable
        // object is removed last, after the state has been reset.
        settingsRepository.updateLastSyncTime()
        loadingStateLiveData.postValue(DealerState.Initial)
        deletedObjectRepository.remove(item)
    }

    /**
     * Lazy, so each error origin object is created once, on first use, and reused for every later
     * failure report.
     */
    override val deleteItemMutationFailedErrorOrigin: ProfileSyncFailedOrigin by lazy {
        DeleteItemMutationFailedErrorOrigin()
    }

    /**
     * Used when the server answers a delete without reporting success, as opposed to a transport
     * failure.
     */
    val deleteItemMutationNotHappenedErrorOrigin: ProfileSyncFailedOrigin by lazy {
        DeleteItemMutationNotHappenedErrorOrigin()
    }

    private suspend fun onFailedDelete(item: DeletableObject, localTrack: RecordedTrack, localSegments: List<RecordedTrackSegment>?, loadingStateLiveData: MutableLiveData<DealerState>) {
        //insert track and update track id
        val newLocalTrack = trackRepository.insertTrack(localTrack)

        //insert segments with the new track id
        localSegments?.forEach {
            val newLocalSegment = it.copy(trackId = newLocalTrack.id)
            trackRepository.insertRecordedTrackSegment(newLocalSegment)
        }

        reportFailure(
                loadingStateLiveData,
                ApolloException("Conflict during deletion"),
                deleteItemMutationNotHappenedErrorOrigin.createMessage(message = "Conflict during deletion")
        )
        DircFeatureSynchronizationService.trigger.requestSync()

        deletedObjectRepository.remove(item)
    }

    override val updateItemErrorOrigin: ProfileSyncFailedOrigin by lazy {
        DircFeatureUploadTrackRepositoryUpdateItemErrorOrigin()
    }

    override val createItemErrorOrigin: ProfileSyncFailedOrigin by lazy {
        CreateItemErrorOrigin()
    }

    /**
     * Returns loadingStateLiveData at once; the outcome of the delete is written to it later from
     * the callback.
     */
    override suspend fun deleteCloudItem(
            item: DeletableObject,
            loadingStateLiveData: MutableLiveData<DealerState>,
            scope: CoroutineScope
    ): LiveData<DealerState> {

        // The delete input is built from the stored DeletableObject, whose uniqueId also appears
        // in the log messages below.
        val input = item.createTrackInput()
        val mutation = DeleteCloudRecordedTrackMutation.builder().input(input).build()
        client.mutate(mutation).enqueue(object : GraphQLCall.Callback<DeleteCloudRecordedTrackMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                logger.warning("AppSync API failed to delete track ${item.uniqueId}  with error ${e.localizedMessage}")
                reportFailure(
                        loadingStateLiveData,
                        e,
                        deleteItemMutationFailedErrorOrigin.createMessage(e.getHttpStatusCode())
                )
            }

            override fun onResponse(response: Response<DeleteCloudRecordedTrackMutation.Data>) {
                // Errors are only logged here; handleDeleteResponse decides whether the delete
                // counts as done.
                if (response.errors().isEmpty()) {
                    logger.fine("AppSync API deleted recorded track ${item.uniqueId} from the cloud.")
                } else {
                    logger.info("AppSync API deleted recorded track ${item.uniqueId} has the following errors: ${response.errors()}")
                }
                handleDeleteResponse(item, response, scope, loadingStateLiveData)
            }
        })

        return loadingStateLiveData
    }

    private fun handleCreationResponse(
            localTrack: RecordedTrack,
            trackSegments: List<RecordedTrackSegment>,
            loadingStateLiveData: MutableLiveData<DealerState>,
            response: Response<CreateCloudRecordedTrackMutation.Data>,
            scope: CoroutineScope
    ) {
        // Runs on the IO dispatcher because database writes follow.
        scope.launch(context = CoroutineDispatchers.io) {
            val createdTrack = response.data()?.createCloudRecordedTrack()
            // Null when the response has no data or no created track, for example when the server
            // answered with GraphQL errors only; the errors text then becomes the failure message.
            if (createdTrack == null) {
                reportFailure(
                        loadingStateLiveData,
                        ApolloException(response.errors().toString()),
                        createItemErrorOrigin.createMessage(message = response.errors().toString())
                )
                return@launch
            }
            // The track is written before its segments. Once the returned itemId or version is
            // non-null, isNotYetInCloud returns false for this track.
            trackRepository.updateTrack(localTrack.copy(uniqueId = createdTrack.itemId(), cloudVersion = createdTrack.version(), isSynced = true))
            // Uses the local track id. orEmpty turns a missing segment list into an empty one,
            // which removes every uploaded local segment that has a uniqueId.
            saveCreatedTrackSegments(createdTrack.trackSegments().orEmpty(), trackSegments, localTrack.id)
            settingsRepository.updateLastSyncTime()
            // Posted last, so an observer that sees Initial finds the database writes above
            // already done.
            loadingStateLiveData.postValue(DealerState.Initial)
        }
    }


    private fun handleUpdateResponse(
            localTrack: RecordedTrack,
            trackSegments: List<RecordedTrackSegment>,
            loadingStateLiveData: MutableLiveData<DealerState>,
            response: Response<UpdateCloudRecordedTrackMutation.Data>,
            scope: CoroutineScope
    ) {
        // Launched without an explicit dispatcher, so it runs in the scope's own context.
        scope.launch {
            val updatedTrack = response.data()?.updateCloudRecordedTrack()
            if (updatedTrack == null) {
                reportFailure(
                        loadingStateLiveData,
                        ApolloException(response.errors().toString()),
                        updateItemErrorOrigin.createMessage(message = response.errors().toString())
                )
                return@launch
            }
            // uniqueId is kept from the local track; only the version and the sync flag change.
            trackRepository.updateTrack(localTrack.copy(cloudVersion = updatedTrack.version(), isSynced = true))
            saveUpdatedTrackSegments(updatedTrack.trackSegments().orEmpty(), trackSegments, localTrack.id)
            settingsRepository.updateLastSyncTime()
            // Posted after the segment and sync-time updates, the same order as after creation.
            loadingStateLiveData.postValue(DealerState.Initial)
        }
    }

    private fun handleDeleteResponse(
            item: DeletableObject,
            response: Response<DeleteCloudRecordedTrackMutation.Data>,
            scope: CoroutineScope,
            loadingStateLiveData: MutableLiveData<DealerState>
    ) {
        // Only an explicit success value of true counts; a missing data object, field or flag
        // falls to the failure branch.
        if (response.data()?.deleteCloudRecordedTrack()?.success() == true) {
            finishDelete(item, loadingStateLiveData)
        } else {
            // On this branch the DeletableObject is not removed, and only the failure is reported
            // with the response's errors text.
            scope.launch {
                reportFailure(
                        loadingStateLiveData,
                        ApolloException(response.errors().toString()),
                        deleteItemMutationNotHappenedErrorOrigin.createMessage(message = response.errors().toString())
                )
            }
        }
    }

}
