/*
 * Adapts the generic sync engine contract to recorded track pictures. It sends remote work to the
 * picture sync use case, and keeps local storage in the two repositories. Downloaded and uploaded sizes are added to one
 * SyncCounters instance that setSyncStatus can replace, so counters must be installed before any
 * sizes are added. Deleted pictures are read from the deleted-object store and removed from it by
 * id.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.engine

import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.RecordedTrackPictureSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.utils.LogUtils
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.DeletableObject
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.DeletedObjectRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedTrackPictureRepository
import syncstate.SyncCounters
import java.util.logging.Logger

internal class RecordedTrackPictureSyncEngineUseCase(
    private val picturesUseCase: RecordedTrackPictureSyncUseCase,
    private val picturesRepository: RecordedTrackPictureRepository,
    private val deletedObjectsRepository: DeletedObjectRepository,
) : SyncEngineUseCase<RecordedTrackPicture> {
    private val logger: Lazy<Logger> = LogUtils.lazyLogger("RecordedTrackPictureSyncEngineUseCase")
    /**
     * Starts as an empty SyncCounters; every size total lands in whichever instance is current
     * when it is added.
     */
    private var counters: SyncCounters = SyncCounters()

    override suspend fun markItemSynced(item: CloudItem) {
        addPictureSize(item as RecordedTrackPicture)
    }

    override suspend fun getCloudItemsFlow() =
        picturesUseCase.fetchItems(RecordedTrackPictureSyncEngineUseCase::class.simpleName)

    override suspend fun deleteItemFromCloud(item: CloudItem): Result<RecordedTrackPicture> {
        return picturesUseCase.deleteRemotePicture(item)
    }

    override suspend fun deleteItemFromDB(localItem: RecordedTrackPicture): Boolean {
        // True when the repository reports at least one removed row.
        return picturesRepository.deletePicture(localItem) > 0
    }

    override suspend fun saveItemToCloud(localItem: RecordedTrackPicture): Result<RecordedTrackPicture> {
        return picturesUseCase.uploadPicture(localItem)
    }

    override suspend fun saveToDB(
        item: RecordedTrackPicture,
        localItem: RecordedTrackPicture?,
    ): Boolean {
        // Takes over the id of the local picture it was uploaded from, or 0 when there is none
        val newPicture = item.copy(id = localItem?.id ?: 0, deleted = false)
        // True only when exactly one row is reported; for example, local id 42 saves the copy
        // under id 42 with deleted set to false.
        return picturesRepository.savePicture(newPicture) == 1
    }

    override suspend fun getDeletedItems(): List<RecordedTrackPicture> {
        // Only deleted recorded track pictures, mapped to pictures carrying id, unique id and version
        return deletedObjectsRepository.getItems().filter { it.type == DeletableObject.DeletableObjectType.DeletedRecordedTrackPicture }.map { deletedObject ->
            RecordedTrackPicture(id = deletedObject.id, itemId = deletedObject.uniqueId, version = deletedObject.version)
        }
    }

    suspend fun prepareDownloadedItems(list: List<RecordedTrackPicture>) {
        // Null sizes count as 0, so sizes 100, null and 250 add 350.
        getSyncCounters().downloadedSize.addAndGet(list.sumOf { it.size?.toInt() ?: 0 })
    }

    override suspend fun beginUploadSession(size: Int) {
        // The session size is passed straight to the picture cache trim.
        picturesUseCase.trimPictureCache(size)
    }

    suspend fun addPictureSize(picture: RecordedTrackPicture) {
        val pictureSize = getSyncCounters().uploadedSize
        // Adds to the uploaded total after a successful sync, with the same null-as-zero rule as
        // downloads.
        pictureSize.addAndGet((picture.size?.toInt() ?: 0))
    }

    override suspend fun getObjectFromCloud(itemId: String): Result<RecordedTrackPicture> {
        return picturesUseCase.fetchItem(itemId)
    }

    override suspend fun getNotSyncedItems() = picturesRepository.loadPictures().filterNot { it.isSynced }

    override fun getSyncCounters(): SyncCounters {
        return counters
    }

    override fun setSyncStatus(counters: SyncCounters) {
        this.counters = counters
    }

    override fun getLogger(): Logger {
        // The logger is created on first access and reused afterwards.
        return this.logger.value
    }

    /**
     * True when the repository reports at least one removed entry for the id.
     */
    override suspend fun deleteItemFromDeletedDB(id: Long): Boolean = deletedObjectsRepository.delete(id) > 0
}
