/*
 * Uploads one bike through the bike repository, waits for the upload's next emitted DealerState
 * and returns it after advancing the shared progress counter.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.Bike
import kotlinx.coroutines.CoroutineScope

internal suspend fun uploadBikeItem(
    bike: Bike,
    uploadUseCase: DircFeatureUploadUseCase,
    scope: CoroutineScope
): DealerState {
    DircFeatureUploadLogger.logger.info("start upload bike with local id ${bike.id}")
    val repository = uploadUseCase.uploadBikeRepository
    val data = repository.uploadLocalItemsToCloud(bike, scope)
    val dealerState = data.awaitNextValue()
    DircFeatureUploadLogger.logger.info("end upload bike with local id ${bike.id}")
    // The counter is bumped only after the await, so progress counts finished items: a counter at
    // 4 becomes 5.
    uploadUseCase.progress.value = uploadUseCase.deletedCount.incrementAndGet()

    return dealerState
}
