/*
 * Contract for syncing: a syncing flag and an auto-sync switch, and a suspended syncData whose
 * autoSync argument defaults to true. It also stores track images, clears planned tracks, and
 * turns planned tracks or recorded segments into FileResult lists.
 */
package com.torvatec.connride.feature.dirc

import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment

interface DircSyncer {
    fun isSyncing(): Boolean

    fun setAutoSync(enabled: Boolean)

    suspend fun syncData(autoSync: Boolean = true)

    fun storeRoutes(plannedTracks: List<RecordedTrackImage>)

    suspend fun clearPlannedTracks()

    suspend fun convertPlannedTracks(plannedTracks: List<PlannedTrack>): List<FileResult>

    suspend fun mapTracks(plannedTracks: List<RecordedTrackSegment>): List<FileResult>
}
