/*
 * Adapts recorded tracks to the generic sync engine: local rows come from the tracks repository,
 * deletions come from the deleted-objects table, and remote reads and writes go through
 * recordedTrackSyncUseCase. Each track owns segments whose binary files travel separately from the
 * track record. Before a track is uploaded, every unsynced segment file is uploaded and its row is
 * marked synced, and the track upload is refused unless all segments end up synced with a file
 * name. When a remote track is saved locally, its segments are matched to local rows by itemId and
 * inserted or updated, files are downloaded when the name changed, and local segments missing
 * remotely are deleted. syncStatus accumulates total and synced byte counts from segment file
 * sizes.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.engine

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.RecordedTrackSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.sync.CloudItem
import com.torvatec.motorrad.backendcommunication.models.sync.DeletableObject
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import com.torvatec.motorrad.backendcommunication.models.sync.TrackSegment
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.DeletedObjectRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedRidesDataSource
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedTrackSegmentRepository
import syncstate.SyncCounters
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID
import java.util.logging.Logger

internal class RecordedTrackSyncEngineUseCase(
    private val recordedTrackSyncUseCase: RecordedTrackSyncUseCase,
    private val recordedTracksRepository: RecordedRidesDataSource,
    private val deletedObjectsRepository: DeletedObjectRepository,
    private val segmentsRepository: RecordedTrackSegmentRepository,
    private val awsApi: AwsApi,
    private val networkConfig: NetworkConfig
) : SyncEngineUseCase<RecordedTrack> {

    private val logger: Logger = LoggerFactory.taggedLogger("RecordedTrackSyncEngineUseCase").value
    /**
     * downloadedSize grows in prepareItemsForSaving and uploadedSize grows in onItemSynced, both by
     * summed segmentFileSize, with a null size counted as 0.
     */
    private var syncStatus: SyncCounters = SyncCounters()

    override fun getLogger() = logger

    override fun getSyncCounters() = syncStatus

    override fun setSyncStatus(status: SyncCounters) {
        syncStatus = status
    }

    /**
     * Method to delete Local Object from DB
     */
    override suspend fun deleteItemFromDB(item: RecordedTrack): Boolean {
        val rowId = recordedTracksRepository.delete(item)
        // The delete counts as done only when the repository returns a positive count; 0 means no
        // row matched.
        return rowId.toInt() > 0
    }

    /**
     * Method to save Object to DB
     */
    override suspend fun saveToDB(localItem: RecordedTrack, remoteItem: RecordedTrack?): Boolean {
        logger.info("saveToDB: \nitemNew=$localItem \nitemOld=$remoteItem")
        // keep the id of the existing item
        val itemToInsert = localItem.copy(id = remoteItem?.id ?: 0)
        val rowId = recordedTracksRepository.update(itemToInsert)
        // A returned row id of 0 is treated as a failed insert, and segments are then left
        // untouched.
        return if (rowId.toInt() != 0) {
            // Reads the row back by itemId to learn the local id, so segments are written with the
            // right trackId. With no itemId or no row found, recordedTrack is null and the method
            // returns true without touching segments.
            val localItemId = localItem.itemId?.let {
                recordedTracksRepository.getRecordedTrack(it)?.id
            }
            val recordedTrack = localItemId?.let { localItem.copy(id = it) }

            if (recordedTrack?.trackSegments == null) {
                true
            } else {
                updateRecordedTrackSegmentsInLocalDB(recordedTrack)
            }
        } else {
            false
        }
    }

    /**
     * Method to remove Object from DB with specific Id
     * @param itemId Id of the object to remove from local DB
     */
    override suspend fun deleteItemFromDeletedDB(itemId: Long): Boolean {
        val rowId = deletedObjectsRepository.delete(itemId)
        return rowId.toInt() > 0
    }

    /**
     * Method to retrieve items from local DB to upload
     */
    override suspend fun getNotSyncedItems(): List<RecordedTrack> =
        recordedTracksRepository.getNotSyncedRecordedTracks()

    /**
     * Method to delete Object from remote server
     * @param item Object to be deleted from remote server
     */
    override suspend fun deleteItemFromCloud(item: CloudItem): Result<RecordedTrack> =
        recordedTrackSyncUseCase.deleteRecordedTrack(item)

    /**
     * Method to upload Object to remote server
     */
    override suspend fun saveItemToCloud(item: RecordedTrack): Result<RecordedTrack> {
        // Reloads the track by id from the database instead of using the passed object, so segment
        // state persisted earlier is what gets uploaded.
        val preparedItem = recordedTracksRepository.getRecordedTrack(item.id)
            ?: return Result.failure(Exception("recorded track can't be found in db"))
        val retrievedTrackSegments = prepareTrackSegments(preparedItem)

        // all is true for an empty list, so a track without segments is uploaded. If any one
        // segment upload failed, the whole track fails here, so the server never gets a track
        // pointing at missing files.
        val allNewSegments =
            retrievedTrackSegments.all { (it.isSynced && it.segmentFileName != null) }

        if (!allNewSegments) {
            return Result.failure(Exception("segments was not synced"))
        }
        // Sends the segment list returned by preparation, which carries the newly assigned
        // itemIds, file names and sizes.
        return recordedTrackSyncUseCase.uploadRecordedTrack(preparedItem.copy(trackSegments = retrievedTrackSegments))
    }

    override suspend fun getCloudItemsFlow() =
        // The class simple name names this engine in the fetch's log lines.
        recordedTrackSyncUseCase.fetchItems(RecordedTrackSyncEngineUseCase::class.simpleName)

    override suspend fun getDeletedItems(): List<RecordedTrack> {
        // Both deleted and merged track entries count as deletions. Each becomes a RecordedTrack
        // carrying only id, unique id and version.
        return deletedObjectsRepository.getItems().filter {
            it.type == DeletableObject.DeletableObjectType.DeletedRecordedTrack ||
                it.type == DeletableObject.DeletableObjectType.MergedRecordedTrack
        }.map {
            RecordedTrack(
                id = it.id,
                itemId = it.uniqueId,
                version = it.version
            )
        }
    }

    override suspend fun getObjectFromCloud(itemId: String): Result<RecordedTrack> =
        recordedTrackSyncUseCase.fetchItem(itemId)

    suspend fun onItemSynced(item: RecordedTrack) {
        // For example, a track with segment sizes 100, null and 250 adds 350 to uploadedSize.
        syncStatus.uploadedSize.addAndGet(
            item.trackSegments.orEmpty().sumOf { it.segmentFileSize ?: 0 })
    }

    override suspend fun beginUploadSession(size: Int) {
        recordedTrackSyncUseCase.removeLocalItem(size)
    }

    suspend fun prepareItemsForSaving(mutableList: List<RecordedTrack>) {
        // Sums sizes over the segments of every track; a track with a null segment list adds
        // nothing to downloadedSize.
        val sum = mutableList.flatMap {
            it.trackSegments.orEmpty()
        }.sumOf { it.segmentFileSize ?: 0 }

        syncStatus.downloadedSize.addAndGet(sum)
    }

    /**
     * Downloads the file of the segment and stores it for that segment
     */
    private suspend fun downloadFile(trackSegment: TrackSegment): Boolean {
        // A null segmentFileName gives a null stream, so the method returns false without making
        // any request.
        val fileAsStream =
            try {
                trackSegment.segmentFileName?.let {
                    awsApi.downloadFile(networkConfig.environment.baseUrl + "file", it)
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                logger.warning("Could not download track ${trackSegment.segmentFileName}: ${exception.message}")
                return false
            }
        // The result is whatever saveSegmentFile returns; a null response maps to false.
        return fileAsStream?.let { stream ->
            segmentsRepository.updateFile(trackSegment, stream.byteStream())
        } ?: false
    }

    /**
     * Starts one async task per segment inside coroutineScope, so uploads run concurrently and the
     * function returns only after all of them finish. The result keeps the segment order, and a
     * null segment list gives an empty list.
     */
    private suspend fun prepareTrackSegments(trackToUpload: RecordedTrack): List<TrackSegment> =
        coroutineScope {
            trackToUpload.trackSegments?.map { preparedSegment ->
                async {
                    // Segments that are already synced and have a file name skip the upload. The
                    // only repair is for a missing itemId: a random UUID is generated and
                    // persisted.
                    if (preparedSegment.isSynced && preparedSegment.segmentFileName != null) {
                        if (preparedSegment.itemId == null) {
                            logger.info("Segment with uploaded file but missing uniqueId found!")
                            // setting new UniqueId
                            val preparedId = UUID.randomUUID().toString()
                            val newSegment =
                                preparedSegment.copy(itemId = preparedId, isSynced = true)
                            segmentsRepository.saveSegment(newSegment)
                            newSegment
                        } else {
                            preparedSegment
                        }
                    } else {
                        // create upload request
                        val fileToUpload = segmentsRepository.generateFile(preparedSegment)
                        val fileByteArray = fileToUpload?.bytes

                        // A missing file, missing bytes or missing file name leaves the segment
                        // unchanged and unsynced, which later makes saveItemToCloud return a
                        // failure.
                        if (fileToUpload == null ||
                            fileByteArray == null ||
                            fileToUpload.name == null
                        ) {
                            logger.warning("Could not obtain file for segment with id ${preparedSegment.id}")
                            preparedSegment
                        } else {
                            // The whole byte array, from offset 0 to its size, becomes a protobuf
                            // request body.
                            val body: RequestBody =
                                fileByteArray.toRequestBody("application/x-protobuf".toMediaTypeOrNull(), 0, fileByteArray.size)

                            try {
                                // The file name used in this URL is the one later stored as
                                // segmentFileName, which is how the segment refers to its file.
                                awsApi.uploadFile(
                                    "${networkConfig.environment.baseUrl}file/${fileToUpload.name}",
                                    body
                                )
                                logger.info("Successfully uploaded: " + fileToUpload.name)

                                // An existing itemId is kept, otherwise a new one is generated.
                                // The byte array length becomes segmentFileSize, so a 2048-byte
                                // file adds 2048 to the size counters.
                                val newSegment =
                                    preparedSegment.copy(
                                        itemId = preparedSegment.itemId ?: UUID.randomUUID()
                                            .toString(),
                                        segmentFileName = fileToUpload.name,
                                        segmentFileSize = fileByteArray.size,
                                        isSynced = true
                                    )
                                segmentsRepository.saveSegment(newSegment)
                                newSegment
                            } catch (exception: CancellationException) {
                                throw exception
                            } catch (exception: Throwable) {
                                logger.warning("Could not upload track ${fileToUpload.name}: ${exception.message}")
                                preparedSegment
                            }
                        }
                    }
                }
            }?.awaitAll()
        }?.filterNotNull() ?: emptyList()

    /**
     * Merges remote segments into the local table, using the local track's current segments as the
     * first place to look for matches. Remote segments without an itemId are skipped. success
     * holds the result of the last segment processed.
     */
    private suspend fun updateRecordedTrackSegmentsInLocalDB(recordedTrack: RecordedTrack): Boolean {
        val localTracks =
            recordedTrack.itemId?.let { recordedTracksRepository.getRecordedTrack(it) }?.trackSegments
        val newTrackSegments = recordedTrack.trackSegments
        var success = true
        logger.info("TrackSegments: ${recordedTrack.trackSegments} \nLocalTrackSegments: $localTracks")
        newTrackSegments?.forEach { trackSegment ->
            val trackSegmentWithId = trackSegment.copy(trackId = recordedTrack.id)
            val itemId = trackSegmentWithId.itemId
            if (itemId != null) {
                val localObjectWithSameId = localTracks?.find { it.itemId == itemId }

                if (localObjectWithSameId != null) {
                    success = updateRecordedTrackSegment(
                        trackSegmentWithId,
                        localObjectWithSameId
                    )
                } else {
                    // A segment that is not under this track may still exist elsewhere by itemId.
                    // It is then updated in place, keeping that row's id and trackId.
                    val localObjectWithSaveItemId = segmentsRepository.findById(itemId)
                    success = if (localObjectWithSaveItemId != null) {
                        updateRecordedTrackSegment(
                            trackSegmentWithId,
                            localObjectWithSaveItemId
                        )
                    } else {
                        insertRecordedTrackSegment(trackSegmentWithId)
                    }
                }
            }
        }

        // Local segments whose itemId matches none of the remote segments are removed; a null
        // remote list removes nothing. For example, local A, B and C with remote A and C removes
        // B.
        val tracksToRemove =
            newTrackSegments?.let { newSegments ->
                localTracks?.filter { localSegment ->
                    newSegments.none { newSegment ->
                        localSegment.itemId == newSegment.itemId
                    }
                }
            }.orEmpty()

        tracksToRemove.forEach {
            if (it.itemId != null) {
                segmentsRepository.deleteByName(it)
            }
        }

        return success
    }


    /**
     * Success requires saveSegment to return exactly 1. A missing file name, a download error, a
     * null stream, a null itemId or a row that cannot be found again all return false.
     */
    private suspend fun insertRecordedTrackSegment(trackSegment: TrackSegment): Boolean {
        val rowId = segmentsRepository.saveSegment(trackSegment)
        val success = rowId.toInt() == 1
        return if (success) {
            val segmentFileName = trackSegment.segmentFileName
                ?: return false
            val fileAsStream =
                try {
                    awsApi.downloadFile(networkConfig.environment.baseUrl + "file", segmentFileName)
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    logger.warning("Could not download track ${segmentFileName}: ${exception.message}")
                    return false
                }
            // The file is stored under the row id found again by itemId, so it is tied to the row
            // just written.
            fileAsStream?.let { stream ->
                trackSegment.itemId?.let { itemId ->
                    val segmentObject = segmentsRepository.findById(itemId)
                        ?: return false.also { stream.close() }
                    segmentsRepository.updateFile(trackSegment.copy(id = segmentObject.id), stream.byteStream())
                }
            } ?: false
        } else {
            false
        }
    }


    /**
     * Overwrites an existing row with remote data while keeping the local id and trackId. The file
     * is downloaded only when the remote name is non-null and differs from the local one: local x
     * and remote y triggers a download, equal names do not.
     */
    private suspend fun updateRecordedTrackSegment(
        trackSegment: TrackSegment,
        localObjectWithSameId: TrackSegment
    ): Boolean {
        val updateSegment =
            trackSegment.copy(id = localObjectWithSameId.id, trackId = localObjectWithSameId.trackId)
        val rowId = segmentsRepository.saveSegment(updateSegment)
        val success = rowId.toInt() == 1
        return if (success) {
            if (trackSegment.segmentFileName != null && localObjectWithSameId.segmentFileName != trackSegment.segmentFileName) {
                val segmentFileName = trackSegment.segmentFileName
                    ?: return false
                val fileAsStream =
                    try {
                        awsApi.downloadFile(networkConfig.environment.baseUrl + "file", segmentFileName)
                    } catch (exception: CancellationException) {
                        throw exception
                    } catch (exception: Exception) {
                        // Unlike the other download paths, this failure is logged at info level;
                        // it still returns false.
                        logger.info("Could not download track ${segmentFileName}: ${exception.message}")
                        return false
                    }

                fileAsStream?.let { stream ->
                    trackSegment.itemId?.let { itemId ->
                        val uniqueId = segmentsRepository.findById(itemId)
                            ?: return false.also { stream.close() }
                        segmentsRepository.updateFile(
                            trackSegment.copy(id = uniqueId.id),
                            stream.byteStream()
                        )
                    }
                } ?: false
            } else {
                // An unchanged or absent remote file name needs no download, so the update alone
                // counts as success.
                true
            }
        } else {
            false
        }
    }
}
