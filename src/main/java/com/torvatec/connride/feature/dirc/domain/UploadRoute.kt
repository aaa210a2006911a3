/*
 * Uploads one planned route through the use case's route repository, waits for its result, then
 * advances a shared counter and posts it as progress.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import kotlinx.coroutines.CoroutineScope
import com.torvatec.connride.feature.dirc.domain.DircFeatureUploadLogger.logger

internal suspend fun uploadRoute(
    useCase: DircFeatureUploadUseCase,
    track: PlannedTrack,
    scope: CoroutineScope
): DealerState {
    logger.info("start upload route with local id ${track.id}")
    val data = useCase.uploadRouteRepository.uploadLocalItemsToCloud(track, scope).awaitNextValue()
    logger.info("end upload route with local id ${track.id}")
    // Runs only after the upload result arrives, so progress counts finished uploads; the atomic
    // increment keeps concurrent uploads from losing counts.
    useCase.progress.postValue(useCase.deletedCount.incrementAndGet())
    return data
}
