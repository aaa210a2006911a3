/*
 * Filters recorded track images from a mixed list, uploads each in its own coroutine and, unlike
 * startRouteUploads, waits for all of them before returning their states in input order.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.uploadTrackImages(
    useCase: DircFeatureUploadUseCase,
    data: List<Any>,
    uploadScope: CoroutineScope
): List<DealerState> {
    val deferredValues = mutableListOf<Deferred<DealerState>>()
    val images = data.filterIsInstance<RecordedTrackImage>()

    if (images.isNotEmpty()) {
        // Checked once per call, before any image upload starts, and skipped entirely when no
        // images are present.
        if (!useCase.settingsRepository.isValid()) {
            useCase.settingsRepository.reset()
        }

        logger.info("upload ${images.size} trackImages")
        deferredValues.addAll(images.map {
            async {
                // The upload is done in the provided scope
                uploadTrackImage(useCase, it, uploadScope)
            }
        })
    }
    // Throws if any upload fails, and returns an empty list at once when no upload was started.
    return deferredValues.awaitAll()
}
