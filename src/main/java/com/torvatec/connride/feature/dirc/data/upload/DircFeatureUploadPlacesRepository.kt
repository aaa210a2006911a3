/*
 * Pushes local places to the cloud with AppSync GraphQL mutations, filling in the place-specific
 * steps of a generic base repository that picks create, update or delete. Each mutation is
 * enqueued, and its callback passes the response to a handler. Inside the caller's coroutine
 * scope, the handler writes the cloud's copy back into the local place store, records sync success
 * or failure in the settings repository and posts a DealerState to the caller's LiveData. Create
 * and update build their input from the place fields plus the place's collection memberships,
 * mapped to cloud collection types. Delete works from a queued DeletableObject: it restores the
 * place locally when the cloud keeps it, and drops the queued object once the cloud answers with a
 * place.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.CreateCloudPlaceMutation
import com.amazonaws.amplify.generated.graphql.DeleteCloudPlaceMutation
import com.amazonaws.amplify.generated.graphql.UpdateCloudPlaceMutation
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.feature.dirc.utils.extensions.syncCloudCollections
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.utils.extensions.database.getCollections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import type.CollectionType
import type.LocationInput
import type.PlaceInput
import java.util.logging.Logger

/**
 * Repository that allows to upload places to the cloud.
 *
 * @param client The AppSync client to use for the cloud communication.
 * @param placeRepository The place repository to use for local place communication.
 * @param settingsRepository The settings repository to use for DIRC synchronization settings.
 */
class DircFeatureUploadPlacesRepository(
        private val client: AWSAppSyncClient,
        private val placeRepository: PlaceRepository,
        private val settingsRepository: DircFeatureSettingsRepository,
        private val deletedObjectRepository: DeletableObjectRepository
) : DircFeatureCloudBaseRepository<Place>(settingsRepository), KoinComponent {

    override val logger: Logger
        get() = Logger.getLogger(DircFeatureUploadPlacesRepository::class.java.name)

    override val createItemErrorOrigin: ProfileSyncFailedOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_CREATE_PLACE_MUTATION }

    override val updateItemErrorOrigin: ProfileSyncFailedOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_UPDATE_PLACE_MUTATION }

    override val deleteItemMutationFailedErrorOrigin: ProfileSyncFailedOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_DELETE_PLACE_MUTATION_FAILED }

    /**
     * Not part of the base contract; only the delete conflict path uses it, for the case where the
     * mutation itself succeeded but the cloud did not mark the place deleted.
     */
    val deleteItemMutationNotHappenedErrorOrigin: ProfileSyncFailedOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_DELETE_PLACE_MUTATION_NOT_HAPPENED }

    override fun Place.getItemId(): Long = id
    override suspend fun findCloudItemById(itemId: Long): Place? = placeRepository.getPlaceById(itemId)
    /**
     * A place counts as new only while both the cloud id and the version are null. If just one is
     * set, it is not treated as new, and the update path then stops at its null check.
     */
    override fun isNotYetInCloud(item: Place): Boolean = item.uniqueId == null && item.cloudVersion == null
    /**
     * Any place not flagged as synced is uploaded, and the create and update handlers set isSynced
     * back to true from the cloud's answer.
     */
    override suspend fun isReadyForUpload(item: Place): Boolean = !item.isSynced

    override suspend fun createLocalItemInCloud(item: Place,
                                                resultLiveData: MutableLiveData<DealerState>,
                                                scope: CoroutineScope) {
        val input = mapCreatePlaceInput(item)
        val mutationCall = CreateCloudPlaceMutation.builder().input(input).build()
        // enqueue returns at once and the result arrives later on a callback, so this method
        // finishes before the outcome is known and the caller learns it only through
        // resultLiveData.
        return client.mutate(mutationCall).enqueue(object : GraphQLCall.Callback<CreateCloudPlaceMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                logger.warning("AppSync API failed: Could not store places: ${e.message}")
                // A transport or network failure goes through the base reportFailure, with a
                // message that carries the HTTP status taken from the exception.
                reportFailure(resultLiveData, e, createItemErrorOrigin.createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<CreateCloudPlaceMutation.Data>) {
                handleCreateResponse(item, response, scope, resultLiveData)
            }
        })
    }

    /**
     * Updates the local place with the values returned by the cloud and reports the result of the sync.
     */
    private fun handleCreateResponse(item: Place,
                                     response: Response<CreateCloudPlaceMutation.Data>,
                                     scope: CoroutineScope,
                                     resultLiveData: MutableLiveData<DealerState>) {
        // The result is posted: this scope runs on the sync's IO threads.
        scope.launch {
            // Data and errors are checked independently: a response carrying both still updates
            // the local place here, and then posts Failed below.
            response.data()?.createCloudPlace()?.let { placeResult ->
                        val updatedPlace = item.copy(
                                title = placeResult.title(),
                                address = placeResult.address(),
                                latitude = placeResult.latitude(),
                                longitude = placeResult.longitude(),
                                uniqueId = placeResult.id(),
                                cloudVersion = placeResult.version(),
                                isSynced = true
                        )

                        // update existing place in database with new ids that were provided from cloud
                        placeRepository.updatePlace(updatedPlace)
                    }

            // Initial is posted as the finished-without-error state, and onSyncSuccess records the
            // sync in the settings repository.
            if (!response.hasErrors()) {
                logger.fine("AppSync API created place with itemId ${response.data()?.createCloudPlace()?.id()}")
                settingsRepository.onSyncSuccess()
                resultLiveData.postValue(DealerState.Initial)
            } else {
                settingsRepository.onSyncFailure()
                logger.info("AppSync API create place ${response.data()?.createCloudPlace()?.id()
                        ?: item.title} has the following "
                        + "errors: ${response.errors()}")
                resultLiveData.postValue(DealerState.Failed)
            }
        }
    }

    /**
     * Maps the place to the input of the create mutation. A blank title is sent as null.
     */
    private suspend fun mapCreatePlaceInput(item: Place): LocationInput {
        // isBlank() != false is true for a blank title and also for a null one, because
        // null?.isBlank() yields null; "  " and null both become null, while "Home" is sent
        // unchanged.
        val title = if (item.title?.isBlank() != false) null else item.title

        return LocationInput.builder().run {
            this.address(item.address)
            this.lat(item.latitude)
            this.lon(item.longitude)
            this.title(title)
            // Memberships are translated by getCollectionsForPlace, so a place in no mapped
            // collection is sent with an empty list.
            this.collectionTypes(getCollectionsForPlace(item))
            build()
        }
    }

    override suspend fun updateLocalItemToCloud(item: Place,
                                                resultLiveData: MutableLiveData<DealerState>,
                                                scope: CoroutineScope) {

        // An update needs both the cloud id and the version. If either is missing, Loading is
        // posted, nothing is sent and no sync success or failure is recorded.
        if (item.cloudVersion == null || item.uniqueId == null) {
            resultLiveData.postValue(DealerState.Loading)
            return
        }

        val input = mapUpdatePlaceInput(item)
        val mutationCall = UpdateCloudPlaceMutation.builder().input(input).build()
        // Same callback pattern as create: failures are reported through reportFailure, and
        // responses go to handleUpdateResponse on the caller's scope.
        return client.mutate(mutationCall).enqueue(object : GraphQLCall.Callback<UpdateCloudPlaceMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                logger.warning("AppSync API failed to update place ${item.title ?: item.id}")
                reportFailure(resultLiveData, e, updateItemErrorOrigin.createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<UpdateCloudPlaceMutation.Data>) {
                handleUpdateResponse(item, response, scope, resultLiveData)
            }
        })
    }

    private fun handleUpdateResponse(item: Place,
                                     response: Response<UpdateCloudPlaceMutation.Data>,
                                     scope: CoroutineScope,
                                     resultLiveData: MutableLiveData<DealerState>) {
        scope.launch {
            // A null deleted flag counts as not deleted. Deleting by uniqueId is skipped when the
            // cloud returns no id.
            response.data()?.updateCloudPlace()?.let { placeResult ->
                if (placeResult.deleted() ?: false) {
                    // The place is marked as deleted in the cloud, so it is deleted locally as well.
                    placeResult.id()?.let { placeId ->
                        placeRepository.deletePlaceByUniqueId(placeId)
                    }
                } else {
                    // The cloud's values overwrite the local fields, so edits the cloud rejected
                    // or merged are replaced by its version.
                    val updatedPlace = item.copy(
                            title = placeResult.title(),
                            address = placeResult.address(),
                            latitude = placeResult.latitude(),
                            longitude = placeResult.longitude(),
                            uniqueId = placeResult.id(),
                            cloudVersion = placeResult.version(),
                            isSynced = true
                    )

                    // update existing place in database with new ids that were provided from cloud
                    placeRepository.updatePlace(updatedPlace)

                    // Collection types from the cloud are applied to the stored place through
                    // syncCloudCollections; a null list skips that step.
                    response.data()?.updateCloudPlace()?.let { place ->
                        place.collectionTypes()?.let { cloudCollectionTypes -> updatedPlace.syncCloudCollections(cloudCollectionTypes) }
                    }

                }
            }

            // The outcome depends only on response errors, so a deleted place or empty data with
            // no errors still counts as a success.
            if (response.hasErrors()) {
                settingsRepository.onSyncFailure()
                logger.info("AppSync API update place ${response.data()?.updateCloudPlace()?.id()} has the following "
                        + "errors: ${response.errors()}")
                resultLiveData.postValue(DealerState.Failed)
            } else {
                logger.fine("AppSync API updated place ${response.data()?.updateCloudPlace()?.id()} in the cloud.")
                settingsRepository.onSyncSuccess()
                resultLiveData.postValue(DealerState.Initial)
            }
        }
    }

    private suspend fun mapUpdatePlaceInput(item: Place): PlaceInput {
        // updateLocalItemToCloud has already returned when either value is null, so these casts
        // only see non-null values.
        val cloudId = item.uniqueId as String
        val cloudVersion = item.cloudVersion as Int

        return PlaceInput.builder().run {
            this.setItemId(cloudId)
            this.setAddress(item.address)
            this.setTitle(item.title)
            this.setLon(item.longitude)
            this.setLat(item.latitude)
            this.setCollectionTypes(getCollectionsForPlace(item))
            // The version sent is the one stored from the last cloud response for this place.
            this.setVersion(cloudVersion)
            build()
        }
    }

    /**
     * The same LiveData that was passed in is returned right after the mutation is enqueued,
     * before any result is posted to it.
     */
    override suspend fun deleteCloudItem(deletableObject: DeletableObject,
                                         resultLiveData: MutableLiveData<DealerState>,
                                         scope: CoroutineScope): LiveData<DealerState> {

        val input = deletableObject.createTrackInput()
        val mutationCall = DeleteCloudPlaceMutation.builder().input(input).build()

        client.mutate(mutationCall).enqueue(object : GraphQLCall.Callback<DeleteCloudPlaceMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                logger.warning("AppSync API failed to delete place ${deletableObject.id} " +
                        "with error ${e.localizedMessage}")
                reportFailure(resultLiveData, e, deleteItemMutationFailedErrorOrigin.createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<DeleteCloudPlaceMutation.Data>) {
                // Errors are only logged here; handleDeleteResponse decides the outcome from the
                // deleted flag alone.
                if (response.errors().isEmpty()) {
                    logger.fine("AppSync API deleted place ${deletableObject.uniqueId} from the cloud.")
                } else {
                    logger.info("AppSync API deleted place ${deletableObject.uniqueId} has the following " +
                            "errors: ${response.errors()}")
                }
                handleDeleteResponse(deletableObject, response, scope, resultLiveData)
            }
        })

        return resultLiveData
    }

    /**
     * Maps local collection kinds to cloud types in the order getCollections returns them.
     * Unmapped kinds are skipped and repeats are kept; for example, HISTORY and FAVORITES give
     * [searchHistory, favoriteDestination].
     */
    private suspend fun getCollectionsForPlace(item: Place): List<CollectionType> {
        val itemCollection = item.getCollections()

        val collections = mutableListOf<CollectionType>()
        itemCollection.forEach { collectionsItem ->
            when (collectionsItem.collectionType) {
                PlaceCollection.CollectionType.HISTORY ->
                            collections.add(CollectionType.searchHistory)
                PlaceCollection.CollectionType.FAVORITES ->
                            collections.add(CollectionType.favoriteDestination)
                PlaceCollection.CollectionType.LAST_DESTINATIONS ->
                            collections.add(CollectionType.lastDestination)
                else -> Unit
            }
        }
        return collections
    }

    /**
     * If the cloud did not mark the place as deleted, the place returned by the cloud is saved locally again
     * and a conflict is reported.
     */
    private fun handleDeleteResponse(entityToDelete: DeletableObject,
                                     response: Response<DeleteCloudPlaceMutation.Data>,
                                     scope: CoroutineScope,
                                     result: MutableLiveData<DealerState>) {
        // The check is != true, so null data, a null result and a deleted flag of false or null
        // all take the conflict branch.
        if (response.data()?.deleteCloudPlace()?.deleted() != true) {
            scope.launch {
                // A new Place is built here because only the DeletableObject is at hand. The
                // cloud's copy is saved as a fresh local record marked as synced.
                response.data()?.deleteCloudPlace()?.let { placeResult ->
                    val updatedPlace = Place(
                            title = placeResult.title(),
                            address = placeResult.address(),
                            latitude = placeResult.latitude(),
                            longitude = placeResult.longitude(),
                            uniqueId = placeResult.id(),
                            cloudVersion = placeResult.version(),
                            isSynced = true
                    )
                    // The saved place returned by savePlace is used for the collection sync, not
                    // the unsaved object.
                    val savedPlace = placeRepository.savePlace(updatedPlace)
                    placeResult.collectionTypes()?.let { cloudCollectionTypes -> savedPlace.syncCloudCollections(cloudCollectionTypes) }
                }

                // The conflict is reported as a failure even though the mutation call itself
                // succeeded, so callers see Failed-style handling for a kept place.
                val exception = ApolloException("Conflict during deletion")
                reportFailure(result,
                        exception,
                        deleteItemMutationNotHappenedErrorOrigin.createMessage(message = "Conflict during deletion"))
            }

        } else {
            // Everything happened as expected, we are good
            settingsRepository.onSyncSuccess()
            // Only a cloud result flagged deleted takes this branch, recording success and posting
            // Initial.
            result.postValue(DealerState.Initial)
        }

        // This runs in both branches when the cloud returned the place, and does not wait for the
        // coroutine launched in the conflict branch. Without returned data the object stays queued.
        if (response.data()?.deleteCloudPlace() != null) deletedObjectRepository.remove(entityToDelete)
    }
}
