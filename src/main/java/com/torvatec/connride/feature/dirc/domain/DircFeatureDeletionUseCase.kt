/*
 * Deletes from the cloud the objects that were deleted locally, running one coroutine per item and
 * sending each to the upload repository that matches its type. Each repository returns a LiveData
 * of DealerState; the coroutine waits for its next value, then posts a shared running count to the
 * caller's counter. The whole pass runs only while the syncer reports that it is syncing. Progress
 * is exposed through deletionInProgress, which is set true before the fan-out and false once every
 * item has finished.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadBikeRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlacesRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlannedRouteRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackPictureRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackRepository
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.DeletableObject.DeletableObjectType
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicInteger

class DircFeatureDeletionUseCase(
    private val uploadPlacesRepo: DircFeatureUploadPlacesRepository,
    private val uploadTrackRepo: DircFeatureUploadTrackRepository,
    private val uploadBikeRepo: DircFeatureUploadBikeRepository,
    private val uploadRouteRepo: DircFeatureUploadPlannedRouteRepository,
    private val uploadImageRepo: DircFeatureUploadTrackPictureRepository,
    private val synchronizationUseCase: DircSyncer,
    private val deletedObjectRepo: DeletableObjectRepository,
) {

    private val deletionInProgress = MutableLiveData(false)
    val deletionInProgressData: LiveData<Boolean> get() = deletionInProgress
    /**
     * Atomic because the concurrent async blocks increment it. It is reset to 0 at the start of
     * each pass, so counts don't carry over between calls.
     */
    private val deletionCounter = AtomicInteger(0)

    /**
     * The async blocks run in this coroutineScope, not in scope, so the call suspends until all
     * items finish; scope is only passed on to the repositories. With three items,
     * currentUploadCounter gets 1, 2 and 3 in the order the items complete, not in list order.
     */
    suspend fun deleteDataFromCloud(items: List<DeletableObject>, scope: CoroutineScope, currentUploadCounter: MutableLiveData<Int?>) {
        coroutineScope {
            // If isSyncing() is false, nothing is deleted and no progress value is posted.
            if (synchronizationUseCase.isSyncing()) {
                deletionInProgress.postValue(true)
                deletionCounter.set(0)
                DircFeatureDeletionLogger.logger.fine("Starting to delete " + items.size)
                items.map { deleted ->
                    async {
                        val deletion: LiveData<DealerState> = when (deleted.type) {
                            DeletableObjectType.DeletedPlace -> uploadPlacesRepo.deleteLocalItemFromCloud(deleted, scope)
                            DeletableObjectType.DeletedBike -> uploadBikeRepo.deleteLocalItemFromCloud(deleted, scope)
                            DeletableObjectType.DeletedRecordedTrack -> uploadTrackRepo.deleteLocalItemFromCloud(deleted, scope)
                            DeletableObjectType.DeletedRecordedTrackPicture -> uploadImageRepo.deleteLocalItemFromCloud(deleted, scope)
                            DeletableObjectType.DeletedPlannedRoute -> uploadRouteRepo.deleteLocalItemFromCloud(deleted, scope)
                            else -> {
                                DircFeatureDeletionLogger.logger.info("Cannot delete item ${deleted.uniqueId} with unknown type")
                                deletedObjectRepo.add(deleted)
                                LiveDataFactory.newLiveDataWithValue<DealerState>(DealerState.Loaded)
                            }
                        }
                        // Only the next emission is awaited and its DealerState is not inspected,
                        // so any state marks the item as done.
                        deletion.awaitNextValue()
                        currentUploadCounter.postValue(deletionCounter.incrementAndGet())
                    }
                }.awaitAll()
                deletionInProgress.postValue(false)
            }
        }
    }

    /**
     * The property getter above already has the JVM name getDeletionInProgressData, so this method
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("deletionInProgressLiveData")
    fun getDeletionInProgressData() = deletionInProgress as LiveData<Boolean>
}
