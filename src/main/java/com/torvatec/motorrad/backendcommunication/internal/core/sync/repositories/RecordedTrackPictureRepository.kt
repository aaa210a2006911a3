/*
 * The pictures taken on recorded rides (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture

interface RecordedTrackPictureRepository {
    suspend fun deleteCloudReferences(): Unit
    suspend fun loadPictures(): List<RecordedTrackPicture>
    suspend fun deletePicture(picture: RecordedTrackPicture): Int
    suspend fun savePicture(picture: RecordedTrackPicture): Int
}
