/*
 * Keeps recorded track images in step with an AppSync GraphQL backend by creating, updating and
 * deleting them through the hooks of DircFeatureCloudBaseRepository. Each operation builds a
 * mutation input from the local image and its parent track, enqueues the mutation, and leaves the
 * outcome to a callback. The callback passes the response to a handler that runs in the caller's
 * coroutine scope. That handler writes the fields the cloud returned back into the local track
 * repository and posts a DealerState to the shared LiveData. When data optimization is on,
 * creation first uploads the image file and waits for the result. Sync error counters in the
 * settings repository are reset after clean responses and increased when a response carries
 * errors.
 */
package com.torvatec.connride.feature.dirc.data.upload

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.CreateCloudRecordedTrackPictureMutation
import com.amazonaws.amplify.generated.graphql.DeleteCloudRecordedTrackPictureMutation
import com.amazonaws.amplify.generated.graphql.UpdateCloudRecordedTrackPictureMutation
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.FileResult
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.feature.dirc.utils.extensions.readGeoPosition
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.standalone.get
import type.PhotoInput
import type.TrackPhotoInput
import java.io.File
import java.util.Date
import java.util.logging.Logger

/**
 * Needs the AppSync client for mutations, the track repository for local images and their parent
 * tracks, and the deletion queue repository for pending removals.
 */
class DircFeatureUploadTrackPictureRepository(
    private val client: AWSAppSyncClient,
    private val trackRepo: RecordedTrackRepository,
    private val settingsRepository: DircFeatureSettingsRepository,
    private val cloudFilesRepository: DircFeatureCloudFilesRepository,
    private val deletedObjectRepository: DeletableObjectRepository
) : DircFeatureCloudBaseRepository<RecordedTrackImage>(
    settingsRepository
) {
    /**
     * The origins are built lazily and passed to createMessage to tag failure reports by
     * operation.
     */
    override val createItemErrorOrigin: ProfileSyncFailedOrigin by lazy {
        ProfileSyncFailedOrigin.UPLOAD_CREATE_RECORDED_TRACK_IMAGE_MUTATION
    }
    override val updateItemErrorOrigin: ProfileSyncFailedOrigin by lazy {
        ProfileSyncFailedOrigin.UPLOAD_UPDATE_RECORDED_TRACK_IMAGE_MUTATION
    }
    override val deleteItemMutationFailedErrorOrigin: ProfileSyncFailedOrigin by lazy {
        ProfileSyncFailedOrigin.UPLOAD_DELETE_RECORDED_TRACK_IMAGE_MUTATION_FAILED
    }
    /**
     * Not an override: only handleDeleteResponse uses it, when the cloud answers a delete without
     * having deleted the image.
     */
    val deleteItemMutationNotHappenedErrorOrigin: ProfileSyncFailedOrigin by lazy {
        ProfileSyncFailedOrigin.UPLOAD_DELETE_RECORDED_TRACK_IMAGE_MUTATION_NOT_HAPPENED
    }

    /**
     * Items are identified by their local Room id, not by the cloud uniqueId.
     */
    override fun RecordedTrackImage.getItemId(): Long = id

    override val logger: Logger
        get() = Logger.getLogger(DircFeatureUploadTrackPictureRepository::class.java.name)

    /**
     * Counts as new only when both cloud fields are null; an item with just one of them set is
     * treated as already in the cloud.
     */
    override fun isNotYetInCloud(item: RecordedTrackImage) =
        item.uniqueId == null && item.cloudVersion == null

    /**
     * The image refers to its track by the track's cloud uniqueId, so an unsynced image waits
     * until its track has one; an unknown track also gives false.
     */
    override suspend fun isReadyForUpload(item: RecordedTrackImage): Boolean {
        val track = trackRepo.getTrackById(item.trackId)
        return !item.isSynced && track?.uniqueId != null
    }

    override suspend fun updateLocalItemToCloud(
        item: RecordedTrackImage,
        resultLiveData: MutableLiveData<DealerState>,
        scope: CoroutineScope
    ) {
        // An item without a cloud id or version, or one already synced, gets Loading posted and no
        // mutation is sent.
        if (item.uniqueId == null || item.cloudVersion == null || item.isSynced) {
            resultLiveData.postValue(DealerState.Loading)
            return
        }

        // A null input means the parent track has no uniqueId; this returns without posting any
        // state.
        val input = buildUpdateInput(item) ?: return
        val mutation = UpdateCloudRecordedTrackPictureMutation.builder().input(input).build()

        // Returns straight away; the outcome arrives later through UpdateResponseCallback.
        client.mutate(mutation).enqueue(UpdateResponseCallback(item, resultLiveData, scope))
    }

    override suspend fun createLocalItemInCloud(
        item: RecordedTrackImage,
        resultLiveData: MutableLiveData<DealerState>,
        scope: CoroutineScope
    ) {
        // Copied to a local val so that the null check smart-casts it for the calls below.
        val uriString = item.uriString
        if (uriString == null) {
            resultLiveData.postValue(DealerState.Loading)
            return
        }

        // With optimize data on, the file is uploaded first, and the call suspends until the
        // LiveData emits once; anything but Success posts Cancelled and sends no mutation, while
        // Success adds the file size to the input.
        val input = if (settingsRepository.isOptimizeDataEnabled()) {
            val data = cloudFilesRepository.uploadRecordedTrackImage(uriString)
            val fileResult = data.awaitNextValue()
            if (fileResult !is FileResult.Success) {
                resultLiveData.postValue(DealerState.Cancelled)
                return
            }
            buildCreateInput(item, fileResult)
        } else {
            buildCreateInput(item, null)
        } ?: run {
            resultLiveData.postValue(DealerState.Loading)
            return
        }

        val mutation = CreateCloudRecordedTrackPictureMutation.builder().input(input).build()

        // CreateResponseCallback takes the LiveData first and the item second, unlike
        // UpdateResponseCallback.
        client.mutate(mutation).enqueue(CreateResponseCallback(resultLiveData, item, scope))
    }

    override suspend fun deleteCloudItem(
        deletable: DeletableObject,
        resultLiveData: MutableLiveData<DealerState>,
        scope: CoroutineScope
    ): LiveData<DealerState> {
        // The delete input is derived only from the queued deletion record, not from a local
        // image.
        val input = deletable.createTrackInput()

        val mutation = DeleteCloudRecordedTrackPictureMutation.builder().input(input).build()

        client.mutate(mutation).enqueue(
            object : GraphQLCall.Callback<DeleteCloudRecordedTrackPictureMutation.Data>() {
                override fun onFailure(e: ApolloException) {
                    logger.warning("AppSync API failed to delete RecordedTrackImage ${deletable.uniqueId} with error ${e.localizedMessage}")
                    reportFailure(
                        resultLiveData,
                        e,
                        deleteItemMutationFailedErrorOrigin.createMessage(
                            errorCode = e.getHttpStatusCode()
                        )
                    )
                }

                override fun onResponse(response: Response<DeleteCloudRecordedTrackPictureMutation.Data>) {
                    // Errors are only logged here; both branches go on to handleDeleteResponse,
                    // which decides the posted state.
                    if (response.errors().isEmpty()) {
                        logger.fine(
                            "AppSync API deleted recorded track image ${deletable.uniqueId} from " +
                                "the cloud."
                        )
                    } else {
                        logger.info(
                            "AppSync API deleted recorded track image ${deletable.uniqueId} has the " +
                                "following errors: ${response.errors()}"
                        )
                    }

                    handleDeleteResponse(deletable, response, scope, resultLiveData)
                }
            }
        )

        // Returns the same LiveData it was given, with nothing posted yet; states are posted from
        // the callback.
        return resultLiveData
    }

    /**
     * Looks the item up with getTrackMainImage, using the given id as its argument.
     */
    override suspend fun findCloudItemById(id: Long) =
        trackRepo.getTrackMainImage(id)

    private suspend fun buildCreateInput(
        item: RecordedTrackImage,
        fileResult: FileResult.Success?
    ): TrackPhotoInput? {
        // Null when the track is missing or has no cloud uniqueId, and callers then skip the
        // mutation.
        val uniqueId = trackRepo.getTrackById(item.trackId)?.uniqueId ?: return null
        val builder = TrackPhotoInput.builder()
            .localReference(item.uriString)
            .lat(item.latitude)
            .lon(item.longitude)
            .trackId(uniqueId)
            .exifCreationTimestamp(item.timestamp?.time?.div(1000))
        if (fileResult != null) {
            builder.size(fileResult.fileSize)
        }
        // The modification time comes from File.lastModified() in milliseconds, not divided like
        // the creation time, and it is 0 when the file cannot be read.
        item.uriString?.let { file ->
            builder.exifModificationTimestamp(File(file).lastModified())

            // Context comes from the Koin container, because this class does not take one in its
            // constructor.
            val context = get<Context>()
            // The EXIF coordinates are set only when readGeoPosition returns a position.
            File(file).readGeoPosition(context)?.let { position ->
                builder.exifLat(position.latitude)
                    .exifLon(position.longitude)
            }
        }
        return builder.build()
    }

    private suspend fun buildUpdateInput(item: RecordedTrackImage): PhotoInput? {
        // An update needs the cloud item id, the cloud version and the parent track's uniqueId;
        // any missing value yields null.
        val itemId = item.uniqueId ?: return null
        val version = item.cloudVersion ?: return null
        val uniqueId = trackRepo.getTrackById(item.trackId)?.uniqueId ?: return null
        val builder = PhotoInput.builder()
            .itemId(itemId)
            .version(version)
            .trackId(uniqueId)
            .exifCreationTimestamp(item.timestamp?.time?.div(1000))

        item.uriString?.let { file ->
            File(file).let { photo ->
                val context = get<Context>()
                val geo = photo.readGeoPosition(context)
                // The builder setters mutate the builder itself, so the value of this chain can be
                // dropped; the coordinates are added only when geo is non-null.
                builder.exifModificationTimestamp(photo.lastModified())
                    .let { b ->
                        geo?.let {
                            b.exifLat(it.latitude)
                                .exifLon(it.longitude)
                        } ?: b
                    }
            }
        }
        return builder.build()
    }

    private fun handleCreationResponse(
        item: RecordedTrackImage,
        resultLiveData: MutableLiveData<DealerState>,
        response: Response<CreateCloudRecordedTrackPictureMutation.Data>,
        scope: CoroutineScope
    ) {
        // The callback runs outside coroutines, so the suspend repository writes are launched in
        // the given scope.
        scope.launch {
            val photo = response.data()?.photo()
            if (photo != null) {
                // The cloud timestamp is in seconds, so 1234 becomes a Date at 1234000 ms.
                val time = photo.timestamp()?.let { Date(it * 1000) }
                // copy keeps the local id; coordinates fall back to the local values when the
                // cloud omits them.
                val updatedImage = item.copy(
                    trackId = item.trackId,
                    uriString = photo.localReference(),
                    timestamp = time,
                    latitude = photo.lat() ?: item.latitude,
                    longitude = photo.lon() ?: item.longitude,
                    uniqueId = photo.itemId(),
                    cloudVersion = photo.version(),
                    isSynced = true,
                    filesize = photo.size()
                )
                // The local row is updated whenever a photo comes back, even if the response also
                // carries errors.
                trackRepo.updateImage(updatedImage)
            }
            val cloudItemId = photo?.itemId()
            // The posted state depends only on errors, so a response with neither errors nor data
            // still counts as success.
            if (!response.hasErrors()) {
                logger.fine("AppSync API created image with itemId $cloudItemId")
                settingsRepository.resetSyncErrors()
                resultLiveData.postValue(DealerState.Initial)
            } else {
                settingsRepository.reportSyncError()
                logger.info(
                    "AppSync API create image ${cloudItemId ?: item.id} has the following " +
                            "errors: ${response.errors()}"
                )
                resultLiveData.postValue(DealerState.Failed)
            }
        }
    }

    private fun handleDeleteResponse(
        deletable: DeletableObject,
        response: Response<DeleteCloudRecordedTrackPictureMutation.Data>,
        scope: CoroutineScope,
        resultLiveData: MutableLiveData<DealerState>
    ) {
        // Treated as not deleted when the flag is false or null, or when no data came back.
        val deleted = response.data()?.photo()?.deleted() ?: false
        if (!deleted) {
            // The cloud still holds the image, so a local copy is rebuilt from the returned data,
            // a failure is reported and a new sync is triggered.
            scope.launch {
                val photo = response.data()?.photo()
                if (photo != null) {
                    // Maps the cloud track id to a local track id; when that track is unknown
                    // locally, no image is inserted.
                    val trackId = photo.trackId()?.let {
                        trackRepo.getTrackByUniqueId(it)
                    }?.id
                    if (trackId != null) {
                        val updatedImage = RecordedTrackImage(
                            trackId = trackId,
                            uriString = photo.localReference(),
                            timestamp = photo.timestamp()?.let { Date(it * 1000) },
                            latitude = photo.lat() ?: Double.NaN,
                            longitude = photo.lon() ?: Double.NaN,
                            uniqueId = photo.itemId(),
                            cloudVersion = photo.version(),
                            isSynced = true,
                            filesize = photo.size()
                        )
                        trackRepo.insertImage(updatedImage)
                    }
                }
                reportFailure(
                    resultLiveData,
                    ApolloException("Conflict during deletion"),
                    deleteItemMutationNotHappenedErrorOrigin.createMessage(
                        message = "Conflict during deletion"
                    )
                )

                // Triggered after the failure is reported, so that the restored image gets
                // reconciled again.
                DircFeatureSynchronizationService.trigger()
            }
        } else {
            // A confirmed deletion clears the sync error count and posts Initial.
            settingsRepository.resetSyncErrors()
            resultLiveData.postValue(DealerState.Initial)
        }
        // The pending deletion record is removed whether or not the cloud deleted the image, once
        // the cloud returned it; without returned data it stays queued
        if (response.data()?.photo() != null) deletedObjectRepository.remove(deletable)
    }

    private fun handleUpdateResponse(
        item: RecordedTrackImage,
        resultLiveData: MutableLiveData<DealerState>,
        response: Response<UpdateCloudRecordedTrackPictureMutation.Data>,
        scope: CoroutineScope
    ) {
        scope.launch {
            // As with creation, the local row is changed whenever photo data is present, whatever
            // the error state.
            val photo = response.data()?.photo()
            if (photo != null) {
                // Removal is keyed by the cloud item id together with the item's local uriString;
                // with no item id, nothing is removed.
                if (photo.deleted() == true) {
                    // The image is deleted in the cloud, so the local copy is removed as well
                    photo.itemId()?.let {
                        trackRepo.deleteImageByUniqueId(it, item.uriString)
                    }
                } else {
                    // Resolves the cloud track id to a local track id, so an image the cloud moved
                    // to another track follows it locally.
                    val trackId = response.data()?.photo()?.trackId()?.let {
                        trackRepo.getTrackByUniqueId(it)?.id
                    } ?: item.trackId // Just fallback to whatever trackId was there
                    val updatedImage = item.copy(
                        trackId = trackId,
                        uriString = photo.localReference(),
                        timestamp = photo.timestamp()?.let { Date(it * 1000) },
                        latitude = photo.lat() ?: item.latitude,
                        longitude = photo.lon() ?: item.longitude,
                        uniqueId = photo.itemId(),
                        cloudVersion = photo.version(),
                        isSynced = true,
                        filesize = photo.size()
                    )
                    trackRepo.updateImage(updatedImage)
                }
            }
            // Taken from the response only for logging; with no data, the log falls back to the
            // local id.
            val cloudItemId = response.data()?.photo()?.itemId()
            // Errors count as a failure even when the local row was just updated from the returned
            // photo.
            if (response.hasErrors()) {
                settingsRepository.reportSyncError()
                logger.info(
                    "AppSync API update image ${cloudItemId ?: item.id} has the following " +
                            "errors: ${response.errors()}"
                )
                resultLiveData.postValue(DealerState.Failed)
            } else {
                logger.fine("AppSync API updated image $cloudItemId in the cloud")
                settingsRepository.resetSyncErrors()
                resultLiveData.postValue(DealerState.Initial)
            }
        }
    }

    /**
     * An inner class, so it can reach the outer logger, reportFailure and handleCreationResponse.
     */
    private inner class CreateResponseCallback(
        private val resultLiveData: MutableLiveData<DealerState>,
        val item: RecordedTrackImage,
        val scope: CoroutineScope
    ) : GraphQLCall.Callback<CreateCloudRecordedTrackPictureMutation.Data>() {

        /**
         * Transport failures report with the HTTP status taken from the exception; no local data
         * is changed.
         */
        override fun onFailure(e: ApolloException) {
            logger.warning("AppSync API failed: Could not store route: " + e.message)
            reportFailure(
                resultLiveData,
                e,
                createItemErrorOrigin.createMessage(errorCode = e.getHttpStatusCode())
            )
        }

        override fun onResponse(response: Response<CreateCloudRecordedTrackPictureMutation.Data>) {
            handleCreationResponse(item, resultLiveData, response, scope)
        }
    }

    /**
     * Keeps the item it was created with, so the response handler can merge the cloud fields into
     * that same image.
     */
    private inner class UpdateResponseCallback(
        private val item: RecordedTrackImage,
        private val resultLiveData: MutableLiveData<DealerState>,
        private val scope: CoroutineScope
    ) : GraphQLCall.Callback<UpdateCloudRecordedTrackPictureMutation.Data>() {

        /**
         * Only the local id is logged, because a failed call gives no cloud data.
         */
        override fun onFailure(e: ApolloException) {
            logger.warning("AppSync API failed to update image ${item.id}")
            reportFailure(
                resultLiveData,
                e,
                updateItemErrorOrigin.createMessage(errorCode = e.getHttpStatusCode())
            )
        }

        override fun onResponse(
            response: Response<UpdateCloudRecordedTrackPictureMutation.Data>
        ) {
            handleUpdateResponse(item, resultLiveData, response, scope)
        }
    }
}
