/*
 * Keeps locally stored planned tracks in step with an AppSync GraphQL backend by creating,
 * updating and deleting their cloud copies. Create and update first upload the route file through
 * the cloud files repository and only send a mutation once that upload reports success. Mutations
 * finish in Apollo callbacks, which launch coroutines in the caller's scope to write the cloud's
 * returned metadata back through the route repository. Each outcome is posted as a DealerState to
 * the caller's resultLiveData, and most paths also record upload success or failure in the
 * settings repository.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.CreateCloudPlannedRouteMutation
import com.amazonaws.amplify.generated.graphql.DeleteCloudPlannedRouteMutation
import com.amazonaws.amplify.generated.graphql.UpdateCloudPlannedRouteMutation
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.FileResult
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.feature.dirc.utils.extensions.mergeOptions
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import type.CloudPlannedRouteSource
import type.PlannedRouteInput
import type.PlannedRouteInput2
import java.util.Date
import java.util.logging.Logger

/**
 * Supplies the PlannedTrack-specific hooks and error origins to the generic cloud base repository.
 * The suspend operations return as soon as a mutation is enqueued, so callers learn the outcome
 * only from the resultLiveData they pass in.
 */
class DircFeatureUploadPlannedRouteRepository(
    private val client: AWSAppSyncClient,
    private val routeRepository: PlannedRouteRepository,
    private val cloudFilesRepository: DircFeatureCloudFilesRepository,
    private val settingsRepository: DircFeatureSettingsRepository,
    private val deletedObjectRepository: DeletableObjectRepository
) : DircFeatureCloudBaseRepository<PlannedTrack>(settingsRepository), KoinComponent {

    /**
     * A getter rather than a stored value, so getLogger runs on each access; java.util.logging
     * hands back the same named logger each time.
     */
    override val logger: Logger
        get() = Logger.getLogger(DircFeatureUploadPlannedRouteRepository::class.java.name)

    /**
     * Each origin is turned into a report message with createMessage, carrying the HTTP status
     * code taken from the ApolloException.
     */
    override val createItemErrorOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_CREATE_PLANNED_TRACK_MUTATION }
    override val updateItemErrorOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_UPDATE_PLANNED_TRACK_MUTATION }

    override val deleteItemMutationFailedErrorOrigin by lazy {
        ProfileSyncFailedOrigin.UPLOAD_DELETE_PLANNED_TRACK_MUTATION_FAILED
    }

    /**
     * Not an override: only handleDeleteResponse uses it, for a delete the backend answered but
     * did not carry out.
     */
    val deleteItemMutationNotHappenedErrorOrigin by lazy {
        ProfileSyncFailedOrigin.UPLOAD_DELETE_PLANNED_TRACK_MUTATION_NOT_HAPPENED
    }

    /**
     * The local database id serves as the item id.
     */
    override fun PlannedTrack.getItemId() = id

    // A track without cloud id or version has not been created in the cloud yet
    override fun isNotYetInCloud(item: PlannedTrack) = item.cloudVersion == null || item.uniqueId == null

    /**
     * Reads the track from the local route repository by its local id.
     */
    override suspend fun findCloudItemById(id: Long) = routeRepository.loadPlannedRoute(id)

    /**
     * Only unsynced tracks are uploaded; the create and update response handlers set isSynced to
     * true.
     */
    override suspend fun isReadyForUpload(item: PlannedTrack) = !item.isSynced

    override suspend fun createLocalItemInCloud(
        item: PlannedTrack, resultLiveData: MutableLiveData<DealerState>, scope: CoroutineScope
    ) {
        // The route file goes up first; awaitNextValue suspends until the upload LiveData emits
        // its result.
        val liveData = cloudFilesRepository.uploadPlannedRoute(item)
        val fileResult = awaitNextValue(liveData)
        if (fileResult is FileResult.Success) {
            // The returned file name and size are written into the item before the input is built,
            // so the mutation points at the uploaded file.
            item.filename = fileResult.fileName
            item.filesize = fileResult.fileSize
            val input = item.toCreateMutationInput()
            val mutation = CreateCloudPlannedRouteMutation.builder().input(input).build()
            // enqueue does not block, so this function returns before either callback runs.
            client.mutate(mutation).enqueue(object : GraphQLCall.Callback<CreateCloudPlannedRouteMutation.Data>() {

                // Reached on transport or HTTP failure, when the backend gave no usable response.
                override fun onFailure(e: ApolloException) {
                    logger.warning("AppSync API failed: Could not store route: ${e.message}")
                    reportFailure(resultLiveData, e,
                        createItemErrorOrigin.createMessage(e.getHttpStatusCode()))
                }

                override fun onResponse(response: Response<CreateCloudPlannedRouteMutation.Data>) {
                    handleCreationResponse(item, resultLiveData, response, scope)
                }
            })
        } else {
            // A failed file upload sends no mutation and ends as Cancelled rather than Failed.
            settingsRepository.markUploadFailed()
            resultLiveData.postValue(DealerState.Cancelled)
        }
    }

    override suspend fun updateLocalItemToCloud(
        item: PlannedTrack, resultLiveData: MutableLiveData<DealerState>, scope: CoroutineScope
    ) {
        // Without a cloud id and version the update input cannot be built, because
        // toUpdateMutationInput casts both to non-null types. The method posts Loading and returns
        // without uploading anything.
        if (item.uniqueId == null || item.cloudVersion == null) {
            resultLiveData.postValue(DealerState.Loading)
            return
        }

        val liveData = cloudFilesRepository.uploadPlannedRoute(item)
        val fileResult = awaitNextValue(liveData)
        if (fileResult is FileResult.Success) {
            item.filename = fileResult.fileName
            item.filesize = fileResult.fileSize
            val input = item.toUpdateMutationInput()
            val mutation = UpdateCloudPlannedRouteMutation.builder().input(input).build()
            client.mutate(mutation).enqueue(object : GraphQLCall.Callback<UpdateCloudPlannedRouteMutation.Data>() {
                override fun onFailure(e: ApolloException) {
                    logger.warning("AppSync API failed to update route ${item.title}")
                    reportFailure(resultLiveData, e,
                        updateItemErrorOrigin.createMessage(e.getHttpStatusCode()))
                }

                override fun onResponse(response: Response<UpdateCloudPlannedRouteMutation.Data>) {
                    handleUpdateResponse(item, resultLiveData, response, scope)
                }
            })
        } else {
            // On this update path a failed file upload only posts Cancelled; markUploadFailed is
            // not called here.
            resultLiveData.postValue(DealerState.Cancelled)
        }
    }

    /**
     * Sends a delete mutation for the item directly to the AppSync GraphQL backend.
     */
    override suspend fun deleteCloudItem(
        item: DeletableObject,
        resultLiveData: MutableLiveData<DealerState>,
        scope: CoroutineScope
    ): LiveData<DealerState> {
        // The delete input is built from the queued DeletableObject rather than from a
        // PlannedTrack.
        val mutation = DeleteCloudPlannedRouteMutation.builder().input(item.createTrackInput()).build()

        client.mutate(mutation).enqueue(object : GraphQLCall.Callback<DeleteCloudPlannedRouteMutation.Data>() {

            override fun onFailure(e: ApolloException) {
                logger.warning("AppSync API failed to delete route ${item.id} with error ${e.localizedMessage}")
                reportFailure(resultLiveData, e,
                    deleteItemMutationFailedErrorOrigin.createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<DeleteCloudPlannedRouteMutation.Data>) {
                // GraphQL errors are only logged here; whether the delete took effect is decided
                // from the returned deleted flag.
                if (response.errors().isEmpty()) {
                    logger.fine("AppSync API deleted planned route ${item.uniqueId} from the cloud.")
                } else {
                    logger.info("AppSync API deleted planned route ${item.uniqueId} has the following errors: ${response.errors()}")
                }
                handleDeleteResponse(item, response, scope, resultLiveData)
            }
        })

        // Returns the same LiveData that was passed in; it is still unset when this returns and
        // gets its value from the callback.
        return resultLiveData
    }

    // If the cloud did not delete the route, its cloud state is restored locally and a conflict is reported
    private fun handleDeleteResponse(
        item: DeletableObject,
        response: Response<DeleteCloudPlannedRouteMutation.Data>,
        scope: CoroutineScope,
        resultLiveData: MutableLiveData<DealerState>
    ) {
        // Counts as done only when the backend explicitly returns deleted = true; missing data or
        // a null flag count as not done.
        val isHappened = (response.data()?.deleteCloudPlannedRoute()?.deleted() == true)
        if (!isHappened) {
            // The cloud copy returned with the refusal is written back locally as a synced track,
            // so the route reappears with the cloud's values.
            scope.launch {
                response.data()?.deleteCloudPlannedRoute()?.let {
                    // Timestamps come back in seconds and are multiplied by 1000, so 1,700,000,000
                    // becomes 1,700,000,000,000 ms. A missing length or duration becomes 0, and
                    // toLong truncates, so 1234.9 m becomes 1234.
                    val track = PlannedTrack(
                        title = it.title(),
                        source = it.source().toPlannedSource(),
                        created = Date((it.createdTimestamp() ?: 0L) * 1000),
                        estimatedLengthInMeters = (it.length() ?: 0.0).toLong(),
                        estimatedDurationInSeconds = (it.duration() ?: 0.0).toLong(),
                        options = it.toDeleteRouteOptions(),
                        uniqueId = it.itemId(),
                        cloudVersion = it.version(),
                        isSynced = true,
                        filename = it.routeFileName(),
                        filesize = it.routeFileSize()
                    )
                    routeRepository.insertPlannedRouteMetaData(track, true)
                }
                // Runs even when the response held no route data, so a null response still reports
                // a conflict.
                reportFailure(resultLiveData, ApolloException("Conflict during deletion"),
                    deleteItemMutationNotHappenedErrorOrigin.createMessage(message = "Conflict during deletion"))
            }
        } else {
            // Only an explicit deleted = true marks the upload as succeeded and resets the state
            // to Initial.
            settingsRepository.markUploadSucceeded()
            resultLiveData.postValue(DealerState.Initial)
        }
        // Runs on both branches when the cloud returned the route, and before the launched
        // coroutine above has finished. Without returned data the object stays queued.
        if (response.data()?.deleteCloudPlannedRoute() != null) deletedObjectRepository.remove(item)
    }

    // Private helper methods

    private fun UpdateCloudPlannedRouteMutation.UpdateCloudPlannedRoute.toUpdateRouteOptions(): RouteCalculationOptions {
        // A missing endpoint becomes GeoPosition.INVALID, so the options always carry both a start
        // and a destination. The three helpers differ only in the generated types of each
        // mutation.
        val start = startLocation().updateStartLocationToPosition() ?: GeoPosition.INVALID
        val destination = endLocation().updateEndLocationToPosition() ?: GeoPosition.INVALID
        return RouteCalculationOptions(start, destination)
    }

    private fun CreateCloudPlannedRouteMutation.CreateCloudPlannedRoute.toCreateRouteOptions(): RouteCalculationOptions {
        val start = startLocation().createStartLocationToPosition() ?: GeoPosition.INVALID
        val destination = endLocation().createEndLocationToPosition() ?: GeoPosition.INVALID
        return RouteCalculationOptions(start, destination)
    }

    private fun DeleteCloudPlannedRouteMutation.DeleteCloudPlannedRoute.toDeleteRouteOptions(): RouteCalculationOptions {
        val start = startLocation().deleteStartLocationToPosition() ?: GeoPosition.INVALID
        val destination = endLocation().deleteEndLocationToPosition() ?: GeoPosition.INVALID
        return RouteCalculationOptions(start, destination)
    }

    /**
     * Used as an expression, this when must cover every Source value, so adding a new Source will
     * not compile until it is mapped here.
     */
    private fun toCloudSource(source: PlannedTrack.Source) = when(source) {
        PlannedTrack.Source.IMPORTED -> CloudPlannedRouteSource.Imported
        PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> CloudPlannedRouteSource.Imported_As_Waypoints
        PlannedTrack.Source.PLANNED -> CloudPlannedRouteSource.Planned
    }

    /**
     * Created time goes from milliseconds to seconds, so 1,700,000,000,123 ms is sent as
     * 1,700,000,000 and the milliseconds are lost. Start and end locations are set only when
     * options exist and toCloudPosition returns a value.
     */
    private fun PlannedTrack.toCreateMutationInput(): PlannedRouteInput = PlannedRouteInput.builder()
        .createdTimestamp(created.time / 1000)
        .title(title)
        .length(estimatedLengthInMeters.toDouble())
        .duration(estimatedDurationInSeconds.toDouble())
        .routeFileName(filename)
        .routeFileSize(filesize)
        .source(toCloudSource(source))
        .apply {
            options?.start?.toCloudPosition()?.let {
                startLocation(it)
            }
            options?.destination?.toCloudPosition()?.let {
                endLocation(it)
            }
        }
        .build()

    /**
     * Matches the create input but also carries the cloud id and version. The casts depend on the
     * null check at the top of updateLocalItemToCloud.
     */
    private fun PlannedTrack.toUpdateMutationInput(): PlannedRouteInput2 = PlannedRouteInput2.builder()
        .itemId(uniqueId as String)
        .version(cloudVersion as Int)
        .createdTimestamp(created.time / 1000)
        .title(title)
        .length(estimatedLengthInMeters.toDouble())
        .duration(estimatedDurationInSeconds.toDouble())
        .routeFileName(filename)
        .routeFileSize(filesize)
        .source(toCloudSource(source))
        .apply {
            options?.start?.toCloudPosition()?.let {
                startLocation(it)
            }
            options?.destination?.toCloudPosition()?.let {
                endLocation(it)
            }
        }
        .build()

    private fun handleCreationResponse(
        track: PlannedTrack,
        resultLiveData: MutableLiveData<DealerState>,
        response: Response<CreateCloudPlannedRouteMutation.Data>,
        scope: CoroutineScope
    ) {
        // The callback runs outside any coroutine, so the repository write is launched in the
        // caller's scope. The track takes the cloud's values, including the new cloud id and
        // version, and is marked synced.
        scope.launch {
            response.data()?.createCloudPlannedRoute()?.let {
                val updated = track.copy(
                    title = it.title(),
                    source = it.source().toPlannedSource(),
                    created = Date((it.createdTimestamp() ?: 0L) * 1000),
                    estimatedLengthInMeters = (it.length() ?: 0.0).toLong(),
                    estimatedDurationInSeconds = (it.duration() ?: 0.0).toLong(),
                    options = it.toCreateRouteOptions().mergeOptions(track.options),
                    uniqueId = it.itemId(),
                    cloudVersion = it.version(),
                    isSynced = true,
                    filename = it.routeFileName(),
                    filesize = it.routeFileSize()
                )
                routeRepository.updatePlannedRouteMetaData(updated, true)
            }
            // Success depends only on hasErrors. A response with data and errors still updates the
            // local track above, yet posts Failed. A response with neither data nor errors posts
            // Initial without changing anything locally.
            val isHappened = !response.hasErrors()
            val itemId = response.data()?.createCloudPlannedRoute()?.itemId()
            if (isHappened) {
                logger.fine("AppSync API created route with itemId $itemId")
                settingsRepository.markUploadSucceeded()
                resultLiveData.postValue(DealerState.Initial)
            } else {
                settingsRepository.markUploadFailed()
                // Falls back to the track title when the backend returned no item id.
                logger.info("AppSync API create route ${itemId ?: track.title} has the following errors: " +
                    "${response.errors()}")
                resultLiveData.postValue(DealerState.Failed)
            }
        }
    }

    private fun handleUpdateResponse(
        track: PlannedTrack,
        resultLiveData: MutableLiveData<DealerState>,
        response: Response<UpdateCloudPlannedRouteMutation.Data>,
        scope: CoroutineScope
    ) {
        scope.launch {
            response.data()?.updateCloudPlannedRoute()?.let {
                // When the backend reports the route as deleted, the local route is removed by its
                // cloud id instead of being updated.
                if (it.deleted() == true) {
                    it.itemId()?.let {
                        routeRepository.deletePlannedRouteByUniqueId(it)
                    }
                }
                else {
                    // Unlike creation, the file name and size are not taken from the response; the
                    // copy keeps the values set after the file upload.
                    val updated = track.copy(
                        title = it.title(),
                        source = it.source().toPlannedSource(),
                        created = Date((it.createdTimestamp() ?: 0L) * 1000),
                        estimatedLengthInMeters = (it.length() ?: 0.0).toLong(),
                        estimatedDurationInSeconds = (it.duration() ?: 0.0).toLong(),
                        options = it.toUpdateRouteOptions().mergeOptions(track.options),
                        uniqueId = it.itemId(),
                        cloudVersion = it.version(),
                        isSynced = true
                    )
                    routeRepository.updatePlannedRouteMetaData(updated, true)
                }
            }
            // Same rule as creation: any GraphQL error gives Failed, even if the local update
            // above already ran.
            val isHappened = !response.hasErrors()
            val itemId = response.data()?.updateCloudPlannedRoute()?.itemId()
            if (!isHappened) {
                settingsRepository.markUploadFailed()
                logger.info("AppSync API update route $itemId has the following errors: ${response.errors()}")
                resultLiveData.postValue(DealerState.Failed)
            } else {
                logger.fine("AppSync API updated route $itemId in the cloud")
                settingsRepository.markUploadSucceeded()
                resultLiveData.postValue(DealerState.Initial)
            }
        }
    }
}
