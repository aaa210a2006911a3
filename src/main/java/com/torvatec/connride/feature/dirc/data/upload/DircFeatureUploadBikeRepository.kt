/*
 * Uploads local bike records to an AppSync GraphQL backend and writes the cloud's answer back into
 * the local bike store. Create, update and delete each build an input, from the bike or from a
 * queued DeletableObject, enqueue a mutation on client, and pass the asynchronous response to a
 * matching handle...Response method. Those handlers copy the returned vehicle fields into a local
 * Bike marked isSynced = true, tell settingsRepository whether the upload succeeded, and post a
 * DealerState to the result LiveData the caller supplied. The cloud carries times in seconds and
 * the local entity in millisecond Dates, so the outgoing mappings divide by 1000 and the handlers
 * multiply back.
 */
package com.torvatec.connride.feature.dirc.data.upload

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.CreateCloudBikeMutation
import com.amazonaws.amplify.generated.graphql.DeleteCloudBikeMutation
import com.amazonaws.amplify.generated.graphql.UpdateCloudBikeMutation
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.utils.Base64Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import type.ItemVersionInput
import type.VehicleInput
import type.VehicleStatusInput
import java.util.Date
import java.util.logging.Logger

/**
 * Implements the bike-specific hooks of DircFeatureCloudBaseRepository. client sends the
 * mutations, bikeRepository is the local store that responses are written into, settingsRepository
 * receives each upload's success or failure, and deletedObjectRepository holds the pending
 * deletions that handleDeleteBikeResponse removes.
 */
class DircFeatureUploadBikeRepository(
    private val client: AWSAppSyncClient,
    private val bikeRepository: BikeRepository2,
    private val settingsRepository: DircFeatureSettingsRepository,
    private val deletedObjectRepository: DeletableObjectRepository
) : DircFeatureCloudBaseRepository<Bike>(settingsRepository) {

    /**
     * Each mutation kind has its own origin, so a failure passed to reportFailure shows which bike
     * mutation produced it.
     */
    override val createItemErrorOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_CREATE_BIKE_MUTATION }

    override val updateItemErrorOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_UPDATE_BIKE_MUTATION }

    override val deleteItemMutationFailedErrorOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_DELETE_BIKE_MUTATION_FAILED }

    /**
     * This one is not an override. It is used only when the cloud answers a delete but does not
     * mark the bike deleted, which keeps that conflict apart from a transport failure.
     */
    val deleteItemMutationNotHappenedErrorOrigin by lazy { ProfileSyncFailedOrigin.UPLOAD_DELETE_BIKE_MUTATION_NOT_HAPPENED }

    /**
     * These accessors return the same lazily created origins. createLocalItemInCloud reads its
     * origin through getCreateOrigin.
     */
    fun getUpdateOrigin() = updateItemErrorOrigin
    fun getCreateOrigin() = createItemErrorOrigin
    fun getDeleteOrigin() = deleteItemMutationFailedErrorOrigin

    /**
     * The getter calls Logger.getLogger on every access. java.util.logging returns the same logger
     * for the same name, so no state is lost between calls.
     */
    override val logger: Logger
        get() = Logger.getLogger("DircFeatureUploadBikeRepository")
    override fun Bike.getItemId() = id
    /**
     * A bike counts as new only when both cloud fields are null. A bike with just one of them set
     * is not new, yet toUpdateBikeInput needs both, so such a bike ends in Failed on update.
     */
    override fun isNotYetInCloud(item: Bike) = item.cloudVersion == null && item.uniqueId == null
    /**
     * Already-synced bikes, and bikes whose identifier has no bytes, are never offered for upload.
     */
    override suspend fun isReadyForUpload(item: Bike): Boolean = !item.isSynced && !item.identifier.isEmpty()
    override suspend fun findCloudItemById(id: Long) = bikeRepository.getBikeById(id)

    private fun toCreateBikeInput(localBike: Bike): VehicleStatusInput {
        return VehicleStatusInput.builder().apply {
            vehicleId(Base64Utils.encode(localBike.identifier))
            // Integer division truncates: 12_345_678 ms becomes 12_345 s, and the milliseconds are
            // lost on the round trip.
            lastConnectedTime(localBike.lastConnectedDate.time / 1000)
            lastActivatedTime(localBike.lastActivatedDate.time / 1000)
            name(localBike.name)
            vehicleType(localBike.vehicleType)
            fuelLevel(localBike.fuelLevel)
            trip1(localBike.trip1?.toDouble())
            nextServiceDueDate(localBike.nextServiceDueDate?.let { it.time / 1000 })
            remainingRange(localBike.remainingRange?.toDouble())
            color(localBike.color)
            nextServiceRemainingDistance(localBike.nextServiceRemainingDistance?.toDouble())
            tirePressureFront(localBike.tirePressureFront?.toDouble())
            tirePressureRear(localBike.tirePressureRear?.toDouble())
            totalConnectedDistance(localBike.totalConnectedDistance.toDouble())
            totalConnectedDuration(localBike.totalConnectedDuration.toDouble())
            lastConnectedLat(localBike.lastConnectedLatitude)
            lastConnectedLon(localBike.lastConnectedLongitude?.toDouble())
            typeKey(localBike.typeKey)
            vin(localBike.vin)
            hashedLongVin(localBike.vinHash?.let { Base64Utils.encode(it) })
            hashedShortVin(localBike.shortVinHash?.let { Base64Utils.encode(it) })
        }.build()
    }

    /**
     * Returns null when cloudVersion or uniqueId is missing, because an update must name the cloud
     * item and its version. updateLocalItemToCloud then posts Failed without sending anything.
     * Unlike the create input, this input carries totalMileage and itemId and has no vehicleId.
     */
    private fun toUpdateBikeInput(localBike: Bike): VehicleInput? {
        val version: Int = localBike.cloudVersion ?: return null
        val id: String = localBike.uniqueId ?: return null

        return VehicleInput.builder().apply {
            lastConnectedTime(localBike.lastConnectedDate.time / 1000)
            lastActivatedTime(localBike.lastActivatedDate.time / 1000)
            itemId(id)
            vehicleType(localBike.vehicleType)
            fuelLevel(localBike.fuelLevel)
            trip1(localBike.trip1?.toDouble())
            nextServiceDueDate(localBike.nextServiceDueDate?.let { it.time / 1000 })
            remainingRange(localBike.remainingRange?.toDouble())
            name(localBike.name)
            nextServiceRemainingDistance(localBike.nextServiceRemainingDistance?.toDouble())
            tirePressureFront(localBike.tirePressureFront?.toDouble())
            tirePressureRear(localBike.tirePressureRear?.toDouble())
            totalConnectedDistance(localBike.totalConnectedDistance.toDouble())
            totalConnectedDuration(localBike.totalConnectedDuration.toDouble())
            totalMileage(localBike.totalMileage?.toDouble())
            lastConnectedLat(localBike.lastConnectedLatitude)
            lastConnectedLon(localBike.lastConnectedLongitude?.toDouble())
            color(localBike.color)
            vin(localBike.vin)
            hashedLongVin(localBike.vinHash?.let { Base64Utils.encode(it) })
            hashedShortVin(localBike.shortVinHash?.let { Base64Utils.encode(it) })
            typeKey(localBike.typeKey)
            // Sends the cloudVersion stored from the last create or update response for this bike.
            version(version)
        }.build()
    }

    // Falls back to the current date when no timestamp is given
    private fun timestampToDate(l: Long?): Date = if (l == null) Date() else Date(l)

    /**
     * Runs on the mutation callback. When the response carries createCloudBike, the local row is
     * overwritten from the cloud values. identifier and absType are kept from the local bike, a
     * missing vehicleType becomes 0, a missing distance or duration keeps the local value, and a
     * missing connected or activated time becomes the current time. This write does not depend on
     * d(), so a response with data and d() true still stores the bike and still posts Failed.
     */
    private fun handleCreateBikeResponse(localBike: Bike, response: Response<CreateCloudBikeMutation.Data>,
                                         result: MutableLiveData<DealerState>) {
        val bike = response.b()?.createCloudBike()
        if (bike != null) {
            bikeRepository.updateBike(
                localBike.copy(
                    identifier = localBike.identifier,
                    vin = bike.vin(),
                    vinHash = bike.hashedLongVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                    shortVinHash = bike.hashedShortVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                    absType = localBike.absType,
                    lastConnectedDate = timestampToDate(bike.lastConnectedTime()?.times(1000)),
                    lastActivatedDate = timestampToDate(bike.lastActivatedTime()?.times(1000)),
                    name = bike.name(),
                    vehicleType = bike.vehicleType() ?: 0,
                    fuelLevel = bike.fuelLevel(),
                    trip1 = bike.trip1(),
                    nextServiceDueDate = bike.nextServiceDueDate()?.let { Date(it * 1000) },
                    remainingRange = bike.remainingRange()?.toLong(),
                    color = bike.color(),
                    nextServiceRemainingDistance = bike.nextServiceRemainingDistance()?.toLong(),
                    tirePressureFront = bike.tirePressureFront()?.toFloat(),
                    tirePressureRear = bike.tirePressureRear()?.toFloat(),
                    totalConnectedDistance = bike.totalConnectedDistance()?.toLong() ?: localBike.totalConnectedDistance,
                    totalConnectedDuration = bike.totalConnectedDuration()?.toLong() ?: localBike.totalConnectedDuration,
                    lastConnectedLatitude = bike.lastConnectedLat(),
                    lastConnectedLongitude = bike.lastConnectedLon(),
                    typeKey = bike.typeKey(),
                    uniqueId = bike.itemId(),
                    cloudVersion = bike.version(),
                    isSynced = true
                )
            )
        }
        // When d() is true, onUploadFailed runs and Failed is posted. Otherwise onUploadSucceeded
        // runs and Initial is posted, so Initial is the state left after a successful create.
        // postValue may be called from the callback's background thread.
        if (response.d()) {
            settingsRepository.onUploadFailed()
            logger.info("AppSync API create bike ${bike?.itemId() ?: localBike.name} has the following errors: ${response.c()}")
            result.postValue(DealerState.Failed)
        } else {
            logger.fine("AppSync API created bike with itemId ${bike?.itemId()}")
            settingsRepository.onUploadSucceeded()
            result.postValue(DealerState.Initial)
        }
    }

    /**
     * Uses the same field mapping as the create handler. It differs in one way: a returned bike
     * flagged deleted is removed locally instead of written back. The DealerState posted below
     * depends only on d(), whichever branch ran.
     */
    private fun handleUpdateBikeResponse(localBike: Bike, result: MutableLiveData<DealerState>,
                                         response: Response<UpdateCloudBikeMutation.Data>,
                                         scope: CoroutineScope) {
        response.b()?.updateCloudBike()?.let { bike ->
            if (bike.deleted() == true) {
                // A bike marked as deleted in the cloud is removed from the local database.
                scope.launch {
                    // The delete runs in a coroutine launched on scope, so the status below may be
                    // posted before the row is gone. A null itemId deletes nothing.
                    bike.itemId()?.let { bikeRepository.deleteBikeByUniqueId(uniqueId = it) }
                }
            } else {
                // Otherwise the local entry is updated with the data from the response.
                bikeRepository.updateBike(
                    localBike.copy(
                        identifier = localBike.identifier,
                        vin = bike.vin(),
                        vinHash = bike.hashedLongVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                        shortVinHash = bike.hashedShortVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                        absType = localBike.absType,
                        lastConnectedDate = timestampToDate(bike.lastConnectedTime()?.times(1000)),
                        lastActivatedDate = timestampToDate(bike.lastActivatedTime()?.times(1000)),
                        name = bike.name(),
                        vehicleType = bike.vehicleType() ?: 0,
                        fuelLevel = bike.fuelLevel(),
                        trip1 = bike.trip1(),
                        nextServiceDueDate = bike.nextServiceDueDate()?.let { Date(it * 1000) },
                        remainingRange = bike.remainingRange()?.toLong(),
                        color = bike.color(),
                        nextServiceRemainingDistance = bike.nextServiceRemainingDistance()?.toLong(),
                        tirePressureFront = bike.tirePressureFront()?.toFloat(),
                        tirePressureRear = bike.tirePressureRear()?.toFloat(),
                        totalConnectedDistance = bike.totalConnectedDistance()?.toLong() ?: localBike.totalConnectedDistance,
                        totalConnectedDuration = bike.totalConnectedDuration()?.toLong() ?: localBike.totalConnectedDuration,
                        lastConnectedLatitude = bike.lastConnectedLat(),
                        lastConnectedLongitude = bike.lastConnectedLon(),
                        typeKey = bike.typeKey(),
                        uniqueId = bike.itemId(),
                        cloudVersion = bike.version(),
                        isSynced = true
                    )
                )
            }
        }
        // The log reads updateCloudBike from the response again, so it shows null when the
        // response had no such data.
        if (response.d()) {
            settingsRepository.onUploadFailed()
            logger.info("AppSync API update bike ${response.b()?.updateCloudBike()?.itemId()} has the following errors: ${response.c()}")
            result.postValue(DealerState.Failed)
        } else {
            logger.fine("AppSync API updated bike ${response.b()?.updateCloudBike()?.itemId()} in the cloud")
            settingsRepository.onUploadSucceeded()
            result.postValue(DealerState.Initial)
        }
    }

    /**
     * Counts as success only when deleteCloudBike is present and deleted() is exactly true. A null
     * flag or false is treated as a conflict, the same as missing data.
     */
    private fun handleDeleteBikeResponse(item: DeletableObject, response: Response<DeleteCloudBikeMutation.Data>,
                                         scope: CoroutineScope,
                                         result: MutableLiveData<DealerState>) {

        val bike = response.b()?.deleteCloudBike()
        if (bike == null || bike.deleted() != true) {
            // The deletion did not happen in the cloud: the bike returned by the cloud is stored
            // in the local database again and the conflict is reported.
            scope.launch {
                // The row is built fresh rather than copied, because the local bike was already
                // removed when the deletion was queued. identifier is decoded from vehicleId, the
                // reverse of the Base64Utils.encode in the create input. A missing distance or
                // duration becomes 0L, since there is no local value to fall back on. Nothing is
                // inserted when bike or vehicleId is null.
                bike?.vehicleId()?.let { vehicleId ->
                    bikeRepository.insertBike(
                        Bike(
                            identifier = Base64.decode(vehicleId, Base64.NO_WRAP),
                            vin = bike.vin(),
                            vinHash = bike.hashedLongVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                            shortVinHash = bike.hashedShortVin()?.let { Base64.decode(it, Base64.NO_WRAP) },
                            lastConnectedDate = timestampToDate(bike.lastConnectedTime()?.times(1000)),
                            lastActivatedDate = timestampToDate(bike.lastActivatedTime()?.times(1000)),
                            name = bike.name(),
                            vehicleType = bike.vehicleType() ?: 0,
                            fuelLevel = bike.fuelLevel(),
                            trip1 = bike.trip1(),
                            nextServiceDueDate = bike.nextServiceDueDate()?.let { Date(it * 1000) },
                            remainingRange = bike.remainingRange()?.toLong(),
                            color = bike.color(),
                            nextServiceRemainingDistance = bike.nextServiceRemainingDistance()?.toLong(),
                            tirePressureFront = bike.tirePressureFront()?.toFloat(),
                            tirePressureRear = bike.tirePressureRear()?.toFloat(),
                            totalConnectedDistance = bike.totalConnectedDistance()?.toLong() ?: 0L,
                            totalConnectedDuration = bike.totalConnectedDuration()?.toLong() ?: 0L,
                            lastConnectedLatitude = bike.lastConnectedLat(),
                            lastConnectedLongitude = bike.lastConnectedLon(),
                            typeKey = bike.typeKey(),
                            uniqueId = bike.itemId(),
                            cloudVersion = bike.version(),
                            isSynced = true)
                    )
                }
                // reportFailure runs in the same coroutine after the insert, so the conflict is
                // reported once the bike is back. It is also reached when the response had no bike
                // at all.
                reportFailure(
                    result, ApolloException("Conflict during deletion"),
                    deleteItemMutationNotHappenedErrorOrigin.createMessage(message = "Conflict during deletion")
                )
            }
        } else {
            // onUploadSucceeded and Initial are reached only when the cloud confirmed the
            // deletion.
            settingsRepository.onUploadSucceeded()
            result.postValue(DealerState.Initial)
        }
        // The deletable object leaves deletedObjectRepository in both outcomes when the cloud
        // returned the bike, including a conflict. Without returned data it stays queued.
        if (bike != null) deletedObjectRepository.remove(item)
    }

    /**
     * Returns right after enqueueing the mutation. The outcome arrives later on result, from
     * onFailure or from handleUpdateBikeResponse.
     */
    override suspend fun updateLocalItemToCloud(
        item: Bike,
        result: MutableLiveData<DealerState>,
        scope: CoroutineScope
    ) {
        val input: VehicleInput? = toUpdateBikeInput(item);
        if (input != null) {
            val query: UpdateCloudBikeMutation = UpdateCloudBikeMutation.builder()
                .input(input)
                .build()
            client.mutate(query).enqueue(object : GraphQLCall.Callback<UpdateCloudBikeMutation.Data>() {
                override fun onFailure(e: ApolloException) {
                    logger.warning("AppSync API failed to update bike ${item.name ?: item.id}")
                    // A transport or HTTP failure bypasses the response handler. The status code
                    // from getHttpStatusCode goes into the update origin's message.
                    reportFailure(result, e, updateItemErrorOrigin.createMessage(e.getHttpStatusCode()))
                }

                override fun onResponse(response: Response<UpdateCloudBikeMutation.Data>) {
                    handleUpdateBikeResponse(item, result, response, scope)
                }
            })
        } else {
            // Bikes without both cloud fields reach this branch: Failed is posted and neither
            // settingsRepository callback runs.
            result.postValue(DealerState.Failed)
        }
    }

    /**
     * Checks nothing before sending: every call enqueues a create mutation and returns before the
     * answer arrives. The bike gets uniqueId and cloudVersion only when handleCreateBikeResponse
     * writes them back.
     */
    override suspend fun createLocalItemInCloud(
        item: Bike,
        result: MutableLiveData<DealerState>,
        scope: CoroutineScope
    ) {
        val input = toCreateBikeInput(item)
        val query = CreateCloudBikeMutation.builder().input(input).build()
        client.mutate(query).enqueue(object : GraphQLCall.Callback<CreateCloudBikeMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                logger.warning("AppSync API failed: Could not create bike: ${e.message}")
                // Reads the same origin as createItemErrorOrigin, through its accessor.
                reportFailure(result, e, getCreateOrigin().createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<CreateCloudBikeMutation.Data>) {
                handleCreateBikeResponse(item, response, result)
            }
        })
    }

    /**
     * The input comes from the queued DeletableObject, not from a Bike. The method returns the
     * same result instance it was given, so the caller can observe the state that the callback
     * posts later.
     */
    override suspend fun deleteCloudItem(
        item: DeletableObject,
        result: MutableLiveData<DealerState>,
        scope: CoroutineScope
    ): LiveData<DealerState> {
        val input: ItemVersionInput = item.createTrackInput()
        val query: DeleteCloudBikeMutation = DeleteCloudBikeMutation.builder().input(input).build()
        client.mutate(query).enqueue(object : GraphQLCall.Callback<DeleteCloudBikeMutation.Data>() {
            override fun onFailure(e: ApolloException) {
                logger.warning("AppSync API failed to delete bike ${item.id} with error " + e.localizedMessage)
                // On a transport failure the DeletableObject is not removed, because
                // handleDeleteBikeResponse never runs.
                reportFailure(result, e, deleteItemMutationFailedErrorOrigin.createMessage(e.getHttpStatusCode()))
            }

            override fun onResponse(response: Response<DeleteCloudBikeMutation.Data>) {

                // Whether c() is empty only picks the log level. The success-or-conflict decision
                // is made afterwards from deleteCloudBike alone.
                if (response.c().isEmpty()) {
                    logger.fine("AppSync API deleted bike ${item.uniqueId} from the cloud.")
                } else {
                    logger.info("AppSync API deleted bike ${item.uniqueId} has the following errors: ${response.c()}")
                }
                handleDeleteBikeResponse(item, response, scope, result)
            }
        })
        return result
    }
}
