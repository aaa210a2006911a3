/*
 * Uploads one recorded track image through the image repository, waits for its result and advances
 * the same shared counter as uploadRoute, so routes and images add to one progress value.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import kotlinx.coroutines.CoroutineScope
import com.torvatec.connride.feature.dirc.domain.DircFeatureUploadLogger.logger

internal suspend fun uploadTrackImage(
    useCase: DircFeatureUploadUseCase,
    image: RecordedTrackImage,
    scope: CoroutineScope
): DealerState {
    logger.info("start upload trackImage with local id ${image.id}")
    val data = useCase.uploadImageRepository.uploadLocalItemsToCloud(image, scope).awaitNextValue()
    logger.info("end upload trackImage with local id ${image.id}")
    // Not reached if waiting throws, so a failed upload is not counted.
    useCase.progress.postValue(useCase.deletedCount.incrementAndGet())
    return data
}
