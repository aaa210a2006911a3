/*
 * Base class for syncing local items of type T with the cloud. Subclasses supply the lookup,
 * readiness and create, update and delete calls, plus a logger and error origins; the base chooses
 * which call to run and reports the outcome as a DealerState through LiveData. Uploads run in a
 * launched coroutine, so the LiveData is returned empty and filled later, and upload() waits for
 * its first value. Every failure path goes through reportFailure, which posts Failed, informs the
 * settings repository and notifies listeners kept in a companion list shared by all subclasses.
 */
package com.torvatec.connride.feature.dirc.data.upload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.utils.CacheSizeListener
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.livedata.awaitNextValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import type.ItemVersionInput
import java.util.ArrayList
import java.util.logging.Logger

@Suppress("TooManyFunctions")
abstract class DircFeatureCloudBaseRepository<T>(
    private val dircFeatureSettingsRepository: DircFeatureSettingsRepository
) : KoinComponent {

    /**
     * Returning false makes an upload post Loading instead of sending anything.
     */
    abstract suspend fun isReadyForUpload(item: T): Boolean

    protected abstract fun isNotYetInCloud(item: T): Boolean

    /**
     * Uploads a local item to the cloud if it is ready for upload. Will either call [createLocalItemInCloud] or, if the item was already uploaded, [updateLocalItemToCloud].
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun uploadLocalItemsToCloud(item: T, scope: CoroutineScope): LiveData<DealerState> {
        // This is returned before the launched coroutine runs, so observers only see a value once
        // that coroutine or a subclass call posts one.
        val resultLiveData = MutableLiveData<DealerState>()

        scope.launch {
            // The item is looked up again by id, and this stored copy, not the argument, decides
            // readiness and whether the item is new.
            val cloudTrack: T? = findCloudItemById(item.getItemId())
            // Both a missing stored item and one that is not ready post Loading, not Failed, so
            // upload() returns Loading in these cases.
            if (cloudTrack == null || !isReadyForUpload(cloudTrack)) {
                logger.fine("Item was already synced to cloud or is not ready for upload")
                resultLiveData.postValue((DealerState.Loading))
            } else
                try {
                    // An item already in the cloud is updated from the passed item, while a new
                    // one is created from the stored copy.
                    if (!isNotYetInCloud(cloudTrack)) {
                        updateLocalItemToCloud(item, resultLiveData, scope)
                    } else {
                        createLocalItemInCloud(cloudTrack, resultLiveData, scope)
                    }
                } catch (exc: IllegalStateException) {
                    logger.fine("uploadLocalItemsToCloud failed, socket is closed")
                    val origin =
                        if (!isNotYetInCloud(cloudTrack)) updateItemErrorOrigin else createItemErrorOrigin
                    reportFailure(resultLiveData, exc, origin.createMessage(message = "Failed to upload item, socket is closed"))
                }
        }

        return resultLiveData
    }

    protected abstract suspend fun findCloudItemById(idToLoad: Long): T?

    protected abstract suspend fun createLocalItemInCloud(cloudItem: T, resultLiveData: MutableLiveData<DealerState>, scope: CoroutineScope)

    protected abstract suspend fun updateLocalItemToCloud(item: T, resultLiveData: MutableLiveData<DealerState>, scope: CoroutineScope)

    @Suppress("TooGenericExceptionCaught")
    suspend fun deleteLocalItemFromCloud(item: DeletableObject, scope: CoroutineScope): LiveData<DealerState> {
        val resultLiveData = MutableLiveData<DealerState>()

        // Unlike an upload, deleteCloudItem runs in the caller's coroutine and finishes before
        // this returns. Its own returned LiveData is ignored, so results reach callers only
        // through resultLiveData.
        try {
            deleteCloudItem(item, resultLiveData, scope)
        } catch (exc: IllegalStateException) {
            logger.fine("deleteLocalItemFromCloud failed, socket is closed")
            reportFailure(resultLiveData, exc, deleteItemMutationFailedErrorOrigin.createMessage(message = "Failed to delete item, socket is closed"))
        }

        return resultLiveData
    }

    protected abstract suspend fun deleteCloudItem(item: DeletableObject, resultLiveData: MutableLiveData<DealerState>, scope: CoroutineScope): LiveData<DealerState>

    /**
     * Callers should pass the error origin's message, so listeners can tell create, update and
     * delete failures apart.
     */
    protected fun reportFailure(resultLiveData: MutableLiveData<DealerState>, e: Exception, errorMessage: String) {
        resultLiveData.postValue(DealerState.Failed)
        dircFeatureSettingsRepository.onCloudSyncFailed()

        // Only Apollo errors carry an HTTP status code. Every other exception notifies listeners
        // with a null code.
        if (e is ApolloException) {
            notifyListeners(errorMessage, e.getHttpStatusCode())
        } else {
            notifyListeners(errorMessage)
        }
    }

    abstract val logger: Logger

    abstract val createItemErrorOrigin: ProfileSyncFailedOrigin

    abstract val updateItemErrorOrigin: ProfileSyncFailedOrigin

    abstract val deleteItemMutationFailedErrorOrigin: ProfileSyncFailedOrigin

    protected abstract fun T.getItemId(): Long

    /** Uploads the item in a scope of its own and returns its result. */
    suspend fun upload(item: T): DealerState = coroutineScope { uploadLocalItemsToCloud(item, this).awaitNextValue() }

    /**
     * Builds the cloud version input from the object's uniqueId and version.
     */
    protected fun DeletableObject.createTrackInput(): ItemVersionInput =
        ItemVersionInput.builder()
            .itemId(uniqueId)
            .version(version)
            .build()

    companion object {
        // This list is held in the companion, so it is shared by every subclass and instance.
        // Duplicates are allowed: a listener added twice is notified twice, and one removeListener
        // call drops only one entry.
        private val listeners: MutableList<CacheSizeListener> = ArrayList()

        fun addListener(listener: CacheSizeListener) {
            listeners.add(listener)
        }

        fun removeListener(listener: CacheSizeListener) {
            listeners.remove(listener)
        }

        /**
         * Calls the function for all listeners.
         */
        private fun notifyListeners(errorMessage: String, errorCode: Int? = null) {
            // Listeners are called in the order they were added, and each receives the same
            // message and code.
            listeners.forEach { it.onEntryUpdated(errorMessage, errorCode) }
        }
    }
}
