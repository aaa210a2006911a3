/*
 * Uploads one place through the places repository, suspends until its next DealerState is emitted,
 * then publishes the shared counter as progress.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.Place
import kotlinx.coroutines.CoroutineScope

internal suspend fun uploadPlaceItem(
    place: Place,
    uploadUseCase: DircFeatureUploadUseCase,
    scope: CoroutineScope
): DealerState {
    DircFeatureUploadLogger.logger.info("start upload place with local id ${place.id}")
    val data = uploadUseCase.uploadPlacesRepository.uploadLocalItemsToCloud(place, scope)
    val deferredPlace = data.awaitNextValue()
    DircFeatureUploadLogger.logger.info("end upload place with local id ${place.id}")
    // Reached only after the await returns, so an upload that throws adds nothing to progress.
    uploadUseCase.progress.value = uploadUseCase.deletedCount.incrementAndGet()

    return deferredPlace
}
