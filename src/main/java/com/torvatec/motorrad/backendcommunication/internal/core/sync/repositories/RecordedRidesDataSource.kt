/*
 * The app's recorded rides as cloud sync reads and changes them (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack

interface RecordedRidesDataSource {
    suspend fun deleteCloudReferences(): Unit
    suspend fun deleteAll(): Int
    suspend fun getRecordedTrack(uniqueID: String): RecordedTrack?
    suspend fun getRecordedTrack(id: Long): RecordedTrack?
    suspend fun delete(recordedTrack: RecordedTrack): Int
    suspend fun update(recordedTrack: RecordedTrack): Int
    suspend fun getNotSyncedRecordedTracks(): List<RecordedTrack>
    suspend fun deleteTracksWithMissingPoint(): Boolean
}
