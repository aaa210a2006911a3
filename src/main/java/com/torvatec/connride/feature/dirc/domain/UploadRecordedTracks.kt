/*
 * Picks the recorded tracks out of a mixed list, dropping other types, uploads each concurrently
 * in the receiving scope and, unlike the bike and place helpers, waits for all of them before
 * returning.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.uploadRecordedTracks(
    data: List<Any>,
    uploadUseCase: DircFeatureUploadUseCase,
    scope: CoroutineScope
): List<DealerState> {
    val recordedTracks = data.filterIsInstance<RecordedTrack>()
    if (recordedTracks.isNotEmpty()) {
        DircFeatureUploadLogger.logger.info("upload ${recordedTracks.size} tracks")
        // awaitAll returns the states in the same order as the tracks and throws if any upload
        // fails.
        return recordedTracks.map {
            async {
                uploadRecordedTrackItem(
                    it,
                    uploadUseCase,
                    scope
                )
            }
        }.awaitAll()
    }
    return emptyList()
}
