/*
 * Uploads one recorded track via the track repository, suspends for the next emitted DealerState,
 * then increments the counter shared with bike and place uploads before returning that state.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import kotlinx.coroutines.CoroutineScope

internal suspend fun uploadRecordedTrackItem(
    track: RecordedTrack,
    uploadUseCase: DircFeatureUploadUseCase,
    scope: CoroutineScope
): DealerState {
    DircFeatureUploadLogger.logger.info("start upload track with local id ${track.id}")
    val repository = uploadUseCase.uploadTrackRepository
    // The scope argument is handed to the repository; the await below does not use it.
    val data = repository.uploadLocalItemsToCloud(track, scope)
    val dealerState = data.awaitNextValue()
    DircFeatureUploadLogger.logger.info("end upload track with local id ${track.id}")
    uploadUseCase.progress.value = uploadUseCase.deletedCount.incrementAndGet()

    return dealerState
}
