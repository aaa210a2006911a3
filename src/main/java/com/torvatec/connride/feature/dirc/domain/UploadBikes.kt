/*
 * Starts one async upload per bike in the receiving scope and hands back the unawaited Deferred
 * results, so the caller decides when to await them.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.Bike
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun CoroutineScope.uploadBikes(
    bikes: List<Bike>,
    uploadUseCase: DircFeatureUploadUseCase,
    scope: CoroutineScope
): List<Deferred<DealerState>> {
    val deferredBikeUploads = mutableListOf<Deferred<DealerState>>()
    DircFeatureUploadLogger.logger.info("upload ${bikes.size} bikes")
    // An empty list starts nothing and returns an empty list; the log above still reports 0 bikes.
    if (bikes.isNotEmpty()) {
        val uploadBikes = bikes.map {
            async {
                uploadBikeItem(it, uploadUseCase, scope)
            }
        }
        deferredBikeUploads.addAll(uploadBikes)
    }

    return deferredBikeUploads
}
