/*
 * Wraps each create, read, update, delete and paged-list call of the injected SyncPage so that it
 * returns a Kotlin Result instead of throwing. Each method makes exactly one suspend call and puts
 * its return value in Result.success. Any ordinary Exception becomes Result.failure, while
 * CancellationException is rethrown so that coroutine cancellation still unwinds the caller. The
 * class keeps no state beyond the injected client, so its methods need no call order. Only the
 * recorded-track add and update paths change the value they return.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.api

import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.motorrad.backendcommunication.models.sync.BikeList
import com.torvatec.motorrad.backendcommunication.models.sync.PicturesList
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import com.torvatec.motorrad.backendcommunication.models.sync.PlaceList
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoutesList
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackList
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import com.torvatec.motorrad.backendcommunication.models.sync.UserActionList
import java.util.concurrent.CancellationException

/**
 * Every request is carried out by the single constructor dependency. This class adds error
 * wrapping and nothing more: no retries, timeouts or logging of its own.
 */
class RestApiClient(private val cloudItemsRestApi: CloudItemsRestApi) {
    /**
     * The Result type is inferred from the SyncPage call, so changing that call's return type
     * quietly changes this method's Result type for every caller.
     */
    suspend fun updateBike(bike: Bike) =
        try {
            Result.success(cloudItemsRestApi.updateBike(bike))
        } catch (exception: CancellationException) {
            // On the JVM, Kotlin's coroutine CancellationException is an alias of this
            // java.util.concurrent class, so this catch sees coroutine cancellation. It must come
            // before the generic Exception branch. Otherwise a cancelled job would be reported as
            // an ordinary failure and structured concurrency could not finish unwinding.
            throw exception
        } catch (exception: Exception) {
            // Throwables that are not Exceptions, such as Errors, are not caught here and still
            // propagate to the caller.
            Result.failure(exception)
        }

    suspend fun updatePlace(place: Place) =
        try {
            Result.success(cloudItemsRestApi.updatePlace(place))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun updatePlannedRoute(route: PlannedRoute) =
        try {
            Result.success(cloudItemsRestApi.updatePlannedRoute(route))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    // The returned track keeps the local id of the track that was sent.
    suspend fun updateRecordedTrack(track: RecordedTrack) =
        try {
            // copy requires RecordedTrack to be a data class, and it runs only on success. Every
            // other field comes from the response and only id is replaced. For example, sending id
            // local-1 and receiving id srv-9 yields the response data under id local-1.
            Result.success(cloudItemsRestApi.updateRecordedTrack(track).copy(id = track.id))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun updateRecordedTrackPicture(recordedTrackPicture: RecordedTrackPicture) =
        try {
            Result.success(cloudItemsRestApi.updateRecordedTrackPicture(recordedTrackPicture))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * The success value is the SyncPage response, not the bike passed in. Any field the response
     * sets differently from the argument is what the caller sees.
     */
    suspend fun addBike(bike: Bike) =
        try {
            Result.success(cloudItemsRestApi.addBike(bike))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun addPlace(place: Place) =
        try {
            Result.success(cloudItemsRestApi.addPlace(place))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun addPlannedRoute(route: PlannedRoute) =
        try {
            Result.success(cloudItemsRestApi.addPlannedRoute(route))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    // The returned track keeps the local id of the track that was sent.
    suspend fun addRecordedTrack(track: RecordedTrack) =
        try {
            // This replaces the id the same way as the update path. Keep both in step so that add
            // and update responses map back to local records alike.
            Result.success(cloudItemsRestApi.addRecordedTrack(track).copy(id = track.id))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun addRecordedTrackPicture(recordedTrackPicture: RecordedTrackPicture) =
        try {
            Result.success(cloudItemsRestApi.addRecordedTrackPicture(recordedTrackPicture))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * Delete receives the whole object rather than an id, like add and update. Which of its fields
     * matter is decided by cloudItemsRestApi.
     */
    suspend fun deleteBike(bike: Bike) =
        try {
            Result.success(cloudItemsRestApi.deleteBike(bike))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun deletePlace(place: Place) =
        try {
            Result.success(cloudItemsRestApi.deletePlace(place))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun deletePlannedRoute(route: PlannedRoute) =
        try {
            Result.success(cloudItemsRestApi.deletePlannedRoute(route))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun deleteRecordedTrack(track: RecordedTrack) =
        try {
            // Unlike add and update, delete returns the SyncPage value unchanged, with no local id
            // copied back.
            Result.success(cloudItemsRestApi.deleteRecordedTrack(track))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * A failed delete comes back as Result.failure and nothing is retried here, so whether to try
     * again is left to the caller.
     */
    suspend fun deleteRecordedTrackPicture(recordedTrackPicture: RecordedTrackPicture) =
        try {
            Result.success(cloudItemsRestApi.deleteRecordedTrackPicture(recordedTrackPicture))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * An unknown id surfaces as whatever SyncPage returns or throws. A thrown Exception becomes
     * Result.failure, so callers must check the Result instead of catching.
     */
    suspend fun getBike(id: String) =
        try {
            Result.success(cloudItemsRestApi.getBike(id))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * The three paging arguments are forwarded unchanged, so a call with no arguments passes three
     * nulls, and SyncPage decides what null means. No default page size or bound on limit is
     * applied here, so zero or negative values reach SyncPage as given.
     */
    suspend fun getBikes(nextToken: String? = null, limit: Int? = null, startedAt: Long? = null) =
        try {
            Result.success(cloudItemsRestApi.getBikes(nextToken, limit, startedAt))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun getPlace(id: String) =
        try {
            Result.success(cloudItemsRestApi.getPlace(id))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun getPlaces(nextToken: String? = null, limit: Int? = null, startedAt: Long? = null) =
        try {
            Result.success(cloudItemsRestApi.getPlaces(nextToken, limit, startedAt))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun getPlannedRoute(id: String) =
        try {
            Result.success(cloudItemsRestApi.getPlannedRoute(id))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * Each paged getter fetches one page per call. Collecting several pages takes several calls,
     * and each page's success or failure comes back as its own Result.
     */
    suspend fun getPlannedRoutes(
        nextToken: String? = null,
        limit: Int? = null,
        startedAt: Long? = null
    ) =
        try {
            Result.success(cloudItemsRestApi.getPlannedRoutes(nextToken, limit, startedAt))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * A single fetched recorded track is returned as-is. Unlike add and update, it carries
     * whatever id the response holds rather than a local one.
     */
    suspend fun getRecordedTrack(id: String) =
        try {
            Result.success(cloudItemsRestApi.getRecordedTrack(id))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun getRecordedTrackPicture(id: String) =
        try {
            Result.success(cloudItemsRestApi.getRecordedTrackPicture(id))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun getRecordedTrackPictures(
        nextToken: String? = null,
        limit: Int? = null,
        startedAt: Long? = null
    ) =
        try {
            // startedAt is a Long passed through untouched, with no conversion or range check in
            // this class.
            Result.success(cloudItemsRestApi.getRecordedTrackPictures(nextToken, limit, startedAt))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    suspend fun getRecordedTracks(
        nextToken: String? = null,
        limit: Int? = null,
        startedAt: Long? = null
    ) =
        try {
            Result.success(cloudItemsRestApi.getRecordedTracks(nextToken, limit, startedAt))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * User actions can only be listed here, page by page. This class offers no add, update or
     * delete for them.
     */
    suspend fun getUserActions(
        nextToken: String? = null,
        limit: Int? = null,
        startedAt: Long? = null
    ) =
        try {
            Result.success(cloudItemsRestApi.getUserActions(nextToken, limit, startedAt))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }
}
