/*
 * Stores recorded-track pictures from cloud sync in Room and reads them back as sync models.
 * savePicture treats the picture's trackId as a track itemId, resolves it to a local track,
 * converts the picture with that track's id and upserts it, and updateTrackPictures counts the
 * successful saves. Every write method returns 1 or 0 as a count. Only deleteCloudReferences
 * switches to the IO dispatcher.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackImageDao
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedTrackPictureRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordedTrackPicturesRepository(
    private val recordedTrackDao: RecordedTrackDao,
    private val recordedTrackImageDao: RecordedTrackImageDao
) : RecordedTrackPictureRepository {

    // Returns 0 only when a picture with a local id is not stored, otherwise 1.
    private fun upsertPicture(p: RecordedTrackImage): Int {
        // Matching prefers the local id, then the cloud itemId, and a picture with neither is
        // always inserted as new through copyForInsert.
        if (p.id != 0L) {
            recordedTrackImageDao.queryImageById(p.id)?.let {
                recordedTrackImageDao.updateImage(mergePictures(existing = it, update = p))
            } ?: return 0
        } else if (p.uniqueId != null) {
            recordedTrackImageDao.queryImageByUrl(p.uniqueId!!)?.let {
                recordedTrackImageDao.updateImage(mergePictures(existing = it, update = p))
            } ?: recordedTrackImageDao.insertImageWithId(p)
        } else {
            recordedTrackImageDao.insertImageWithId(p.copyForInsert())
        }
        return 1
    }

    override suspend fun deleteCloudReferences(): Unit = withContext(Dispatchers.IO) {
        recordedTrackImageDao.queryAllImages().forEach {
            recordedTrackImageDao.updateImage(it.copy(uniqueId = null, cloudVersion = null, isSynced = false))
        }
    }

    override suspend fun loadPictures(): List<RecordedTrackPicture> {
        return recordedTrackImageDao.queryAllImages()
            .map {
                // Pictures whose mapping yields null are dropped from the result.
                it.mapToSyncModel(
                    trackItemId = recordedTrackDao.queryTrackById(it.trackId)?.uniqueId
                )
            }
            .filterNotNull()
    }

    override suspend fun deletePicture(picture: RecordedTrackPicture): Int {
        return when (picture.itemId) {
            // With no itemId nothing is deleted, and otherwise 1 is returned whatever the DAO
            // removed.
            null -> 0
            else -> recordedTrackImageDao.deleteImagesByUrl(picture.itemId!!).let { 1 }
        }
    }

    override suspend fun savePicture(picture: RecordedTrackPicture): Int {
        (picture.trackId?.let(recordedTrackDao::queryTrackByUniqueId))?.let {
            return upsertPicture(p = picture.toEntity(it.id))
        } ?: return 0
    }

    /**
     * Three pictures, one of them with an unknown track, sum to 2.
     */
    suspend fun updateTrackPictures(pictures: List<RecordedTrackPicture>): Int =
        pictures.fold(0) { sum, picture -> sum + savePicture(picture) }
}
